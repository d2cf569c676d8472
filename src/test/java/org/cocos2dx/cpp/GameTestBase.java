package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.game.ShadowAppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

/** Starts the app as Android does and talks to it as the game's C++ side does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static final String UUID = "9774d56d682e549c";
    protected AppActivity activity;

    @Before
    public void setUpDevice() throws Exception {
        // Each test is a new process: the singletons start empty.
        for (Class<?> singleton : new Class<?>[] {NativeHelper.class, LoginHelper.class}) {
            Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowAppActivity.replies.clear();
        setAndroidId(UUID);
        startApp();
    }

    protected void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    protected void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected void send(int event, String data, String value) {
        NativeHelper.getInstance().CallFromCppEvent(event, data, value);
        idle();
    }

    /** Runs what is waiting on the main looper. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<String> replies() {
        return ShadowAppActivity.replies;
    }

    /** Waits for a reply sent from a background thread through the main looper. */
    protected List<String> awaitReplies(int count) throws InterruptedException {
        for (int i = 0; i < 500 && replies().size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
        return replies();
    }

    /** Answers the screen that the app started for result last, as the person at it would. */
    protected Intent answerScreen(int resultCode, Intent data) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        idle();
        return screen.intent;
    }

    protected static Intent account(String id, String name, String picture) {
        return new Intent().putExtra("id", id).putExtra("name", name).putExtra("picture", picture);
    }
}
