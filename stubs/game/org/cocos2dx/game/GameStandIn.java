// Stand-in for the game (its C++ side is not rebuilt): starts AppActivity under Robolectric as the
// tests do (GameTestBase: a device UUID, then the launch), sends it the events of the file named by
// -Devents, one "event|data|value" line each, and prints every reply.
// A line "result|ok|<id>|<name>|<picture>" or "result|cancel" answers the sign-in screen that the app
// opened last, as the person at that screen would.
// Run: mvn -q test -Dtest=GameStandIn -Devents=stubs/events.txt
package org.cocos2dx.game;

import android.app.Activity;

import org.cocos2dx.cpp.GameTestBase;
import org.cocos2dx.cpp.NativeHelper;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

public class GameStandIn extends GameTestBase {
    private int printed = 0;

    @Test
    public void play() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("events")))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] part = line.split("\\|", -1);
            if (part[0].equals("result")) {
                boolean ok = part[1].equals("ok");
                answerScreen(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? account(part[2], part[3], part[4]) : null);
            } else {
                NativeHelper.getInstance().CallFromCppEvent(Integer.parseInt(part[0]), part[1], part[2]);
            }
            // Some replies come from a background thread through the main looper.
            for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) {
                idle();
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
