// Stand-in for the game's C++ side (not rebuilt): AppActivity.NotifyToCpp is a native method, and this
// shadow is what receives it. Each reply is kept as "event|data|value" and logged.
package org.cocos2dx.game;

import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    public static final List<String> replies = new CopyOnWriteArrayList<>();

    @Implementation
    public static void NotifyToCpp(int event, String data, String value) {
        String reply = event + "|" + data + "|" + value;
        replies.add(reply);
        Log.i("GameCpp", "NotifyToCpp " + reply);
    }
}
