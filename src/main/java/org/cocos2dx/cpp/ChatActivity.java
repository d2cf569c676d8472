package org.cocos2dx.cpp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zopim.android.sdk.prechat.ZopimChatFragment;

/** The support chat: the chat SDK's chat window over the whole screen. */
public class ChatActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ZopimChatFragment(), ZopimChatFragment.class.getName())
                    .commit();
        }
    }
}
