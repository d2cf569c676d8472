package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.game.ShadowAppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Starts the app as Android does and talks to it as the game's C++ side does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // Each test is a new process: the singletons start empty.
        for (Class<?> singleton : new Class<?>[] {NativeHelper.class, LoginHelper.class}) {
            Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowAppActivity.replies.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected void send(int event, String data, String value) {
        NativeHelper.getInstance().CallFromCppEvent(event, data, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<String> replies() {
        return ShadowAppActivity.replies;
    }
}
