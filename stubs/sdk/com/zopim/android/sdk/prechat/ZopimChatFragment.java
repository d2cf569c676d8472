// Stand-in for the Zopim chat SDK's chat window (not served here): it shows the chat of the account
// given to ZopimChat.init with the visitor named by ZopimChat.setVisitorInfo. The chat server is not
// rebuilt, so no messages come.
package com.zopim.android.sdk.prechat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;

public class ZopimChatFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView chat = new TextView(getActivity());
        String visitor = ZopimChat.getVisitorInfo() == null ? "" : ZopimChat.getVisitorInfo().getName();
        chat.setText("Chat " + ZopimChat.getAccountKey() + "\n" + visitor);
        return chat;
    }
}
