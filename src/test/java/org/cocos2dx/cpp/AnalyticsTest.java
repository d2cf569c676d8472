/*
 * Checks under Robolectric that events sent as event 7 reach Firebase and events sent as event 8
 * reach AppsFlyer, judged by the log lines under those tags. Nothing is sent until event 9 passes
 * the user id, and events sent earlier are held and fired once it arrives. Sending also needs the
 * Play services package installed, and it stays off when the environment is "staging".
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends GameTestBase {
    /**
     * Revenue is sent as the string "1.99"; both targets are expected to log it as the number
     * 1.99.
     */
    private static final String PURCHASE = "{\"af_currency\":\"USD\",\"af_revenue\":\"1.99\",\"item\":\"gem\"}";

    /**
     * Public and static so Robolectric can build it; its "staging" environment drives the last
     * test.
     */
    public static class StagingAppActivity extends AppActivity {
        @Override
        public String getProcessEnvironment() {
            return "staging";
        }
    }

    /**
     * Installs the package that hasGooglePlayService looks up, so that check passes.
     */
    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Passing a whole message as the prefix counts exact events.
     */
    private static List<String> logged(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void purchaseReachesFirebaseAndAppsFlyerWithNumericRevenue() {
        installPlayServices();
        // The user id goes first, so the purchase is sent at once and the Firebase line ends with
        // " user 42".
        send(9, "", "42");
        send(7, "af_purchase", PURCHASE);
        send(8, "af_purchase", PURCHASE);
        List<String> firebase = logged("FirebaseAnalytics", "logEvent");
        assertEquals(1, firebase.size());
        // Firebase gets the purchase as ecommerce_purchase, with af_revenue and af_currency
        // renamed to value and currency and other keys kept; AppsFlyer keeps the af_ names.
        assertTrue(firebase.get(0), firebase.get(0).startsWith("logEvent ecommerce_purchase {"));
        assertTrue(firebase.get(0), firebase.get(0).contains("\"value\":1.99"));
        assertTrue(firebase.get(0), firebase.get(0).contains("\"currency\":\"USD\""));
        assertTrue(firebase.get(0), firebase.get(0).contains("\"item\":\"gem\""));
        assertTrue(firebase.get(0), firebase.get(0).endsWith(" user 42"));
        List<String> appsFlyer = logged("AppsFlyer", "trackEvent");
        assertEquals(1, appsFlyer.size());
        assertTrue(appsFlyer.get(0), appsFlyer.get(0).startsWith("trackEvent af_purchase {"));
        assertTrue(appsFlyer.get(0), appsFlyer.get(0).contains("\"af_revenue\":1.99"));
        assertTrue(appsFlyer.get(0), appsFlyer.get(0).contains("\"af_currency\":\"USD\""));
    }

    @Test
    public void eventsBeforeSetUserInfoAreQueuedUntilIt() {
        installPlayServices();
        send(7, "level_up", "{\"level\":\"5\"}");
        send(8, "level_up", "{\"level\":\"5\"}");
        send(7, "level_up", "{\"level\":\"6\"}");
        assertTrue(logged("FirebaseAnalytics", "logEvent").isEmpty());
        assertTrue(logged("AppsFlyer", "trackEvent").isEmpty());
        send(9, "", "42");
        // Both queued Firebase events fire, and the single AppsFlyer event fires exactly once.
        assertEquals(1, logged("FirebaseAnalytics", "logEvent level_up {\"level\":\"5\"}").size());
        assertEquals(1, logged("FirebaseAnalytics", "logEvent level_up {\"level\":\"6\"}").size());
        assertEquals(1, logged("AppsFlyer", "trackEvent level_up {\"level\":\"5\"}").size());
    }

    @Test
    public void withoutPlayServicesNothingIsSent() {
        send(7, "level_up", "{\"level\":\"5\"}");
        send(8, "level_up", "{\"level\":\"5\"}");
        // Event 9 arrives as usual, yet nothing is sent without Play services.
        send(9, "", "42");
        assertTrue(logged("FirebaseAnalytics", "logEvent").isEmpty());
        assertTrue(logged("AppsFlyer", "trackEvent").isEmpty());
    }

    @Test
    public void outsideProductionNothingIsSent() {
        // The staging subclass replaces the activity before Play services are installed and any
        // event is sent.
        activity = Robolectric.buildActivity(StagingAppActivity.class).setup().get();
        installPlayServices();
        send(7, "level_up", "{\"level\":\"5\"}");
        send(8, "level_up", "{\"level\":\"5\"}");
        send(9, "", "42");
        assertTrue(logged("FirebaseAnalytics", "logEvent").isEmpty());
        assertTrue(logged("AppsFlyer", "trackEvent").isEmpty());
    }
}
