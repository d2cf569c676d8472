// Stand-in for the game (its C++ side is not rebuilt): starts AppActivity under Robolectric, sends it
// the events of the file named by -Devents, one "event|data|value" line each, and prints every reply.
// A line "result|ok|<id>|<name>|<picture>" or "result|cancel" answers the sign-in screen that the app
// opened last, as the person at that screen would.
// Run: mvn -q test -Dtest=GameStandIn -Devents=stubs/events.txt
package org.cocos2dx.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class GameStandIn {
    private int printed = 0;

    @Test
    public void play() throws Exception {
        // The device's UUID, which a phone always has and Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("events")))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] part = line.split("\\|", -1);
            if (part[0].equals("result")) {
                ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
                Intent account = part[1].equals("ok")
                        ? new Intent().putExtra("id", part[2]).putExtra("name", part[3]).putExtra("picture", part[4])
                        : null;
                shadowOf(activity).receiveResult(screen.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
            } else {
                NativeHelper.getInstance().CallFromCppEvent(Integer.parseInt(part[0]), part[1], part[2]);
            }
            // Some replies come from a background thread through the main looper.
            for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            printReplies();
        }
    }

    private void printReplies() {
        for (; printed < ShadowAppActivity.replies.size(); printed++) {
            System.out.println("< NotifyToCpp " + ShadowAppActivity.replies.get(printed));
        }
    }
}
