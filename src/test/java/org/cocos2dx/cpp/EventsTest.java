/*
 * Drives the game's event bridge through GameTestBase's send(event, key, value) and checks the
 * replies, each made of three fields split by "|". The cases cover build info, installing a
 * downloaded APK with and without install permission, the update download, write permission, the
 * loading overlay, the clipboard, the in-app web view, the daily reminder alarm and its
 * notification, and a notice dialog.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.FHM99.R;

import org.cocos2dx.notify.AlarmReceiver;
import org.cocos2dx.notify.LocalData;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.Arrays;

public class EventsTest extends GameTestBase {
    @Test
    public void buildInfoRepliesTheVersionAndTheDevice() {
        send(13, "", "");
        // The device string is the manufacturer, model and Android release plus a fixed last word,
        // each separated by a space.
        String device = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " VANILLA_ICE_CREAM";
        // Event 13 is answered with event 12 and a JSON body.
        assertEquals(Arrays.asList("12||{\"appVersion\":\"1.0.23\",\"deviceInfo\":\"" + device + "\"}"), replies());
        assertTrue(NativeHelper.getInstance().isNetworkConnected());
    }

    @Test
    public void downloadedApkOpensTheInstallerThroughTheFileProvider() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/fhm99.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        send(17, "fhm99.apk", "");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("content://com.cs.FHM99.fileProvider/download/fhm99.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void withoutInstallPermissionItIsAskedThenSettingsOpen() {
        // Without install permission, event 17 asks for REQUEST_INSTALL_PACKAGES under request
        // code 101 instead of opening the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        send(17, "fhm99.apk", "");
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Calling the activity's handler sends the result through AppActivity to NativeHelper, and
        // a denial opens the unknown-sources settings for this package.
        activity.onRequestPermissionsResult(101, new String[] {Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[] {PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals(Uri.parse("package:com.cs.FHM99"), settings.getData());
    }

    @Test
    public void autoInstallDownloadsTheUpdateAndWaitsForIt() {
        // AutoInstallAPK is called directly, not through an event, and queues the download of
        // update_app_url.
        NativeHelper.getInstance().AutoInstallAPK();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse(activity.getString(R.string.update_app_url)), shadowOf(request).getUri());
        // Robolectric's DownloadManager has no media type for a finished download, so the install itself is not run here.
        boolean waiting = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            // Any receiver registered for DOWNLOAD_COMPLETE counts as waiting for the update.
            waiting |= receiver.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        }
        assertTrue(waiting);
    }

    @Test
    public void writePermissionRepliesGrantedOrRefused() {
        // Event 18 asks for a permission under request code 100. A grant replies "13||" and a
        // denial replies "14||", in the order the results arrive.
        send(18, "", "");
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(100, write, new int[] {PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(100, write, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("13||", "14||"), replies());
    }

    @Test
    public void loadingOverlayIsShownThenRemoved() {
        // Key "loading" adds one view to mFrameLayout and key "cocos" removes it, taking the count
        // from 1 back to 0.
        send(21, "loading", "");
        assertEquals(1, activity.mFrameLayout.getChildCount());
        send(21, "cocos", "");
        assertEquals(0, activity.mFrameLayout.getChildCount());
    }

    @Test
    public void clipboardGetsTheText() {
        // The value, not the key, is what lands on the clipboard.
        send(22, "", "FISH-2024");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FISH-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Event 23 carries the URL as its value. The web activity is built from the intent that event
     * starts, and its web view must have loaded that URL.
     */
    private WebGameActivity openWeb(String url) {
        send(23, "", url);
        WebGameActivity web = Robolectric.buildActivity(WebGameActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wb_view)).getLastLoadedUrl());
        return web;
    }

    @Test
    public void webViewPurchaseResultRepliesAndCloses() {
        WebGameActivity web = openWeb("https://pay.example/deposit");
        // The web activity is not locked to sensor portrait.
        assertTrue(web.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        WebView view = web.findViewById(R.id.wb_view);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "fhm://PurchaseResult?Result=OK");
        idle();
        assertEquals(Arrays.asList("101|QxpayResult|OK", "20||2"), replies());
        assertTrue(web.isFinishing());
    }

    @Test
    public void webViewBackAndSslErrorReply20() {
        WebGameActivity web = openWeb("https://pay.example/a");
        // The back button replies "20||0" and closes the web activity.
        web.findViewById(R.id.btn_back).performClick();
        idle();
        assertTrue(web.isFinishing());

        web = openWeb("https://pay.example/b");
        WebView view = web.findViewById(R.id.wb_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Once the dialog's positive button is pressed, the error's own toString becomes the key
        // of the reply, with "1" as the value.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://pay.example/b");
        client.onReceivedSslError(view, null, error);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("20||0", "20|" + error + "|1"), replies());
        assertTrue(web.isFinishing());
    }

    @Test
    public void dailyAlarmNotifiesAndItsTapOpensTheApp() throws Exception {
        // Taken before the reminder is set, so the expected trigger is about now plus 2 hours: 2 ×
        // 3,600,000 ms = 7,200,000 ms, with one minute of tolerance.
        long now = System.currentTimeMillis();
        send(24, "setReminder", "{\"hour\":\"2\",\"Title\":\"T\",\"Content\":\"C\"}");
        LocalData data = new LocalData(activity);
        // LocalData keeps the hour from the JSON string "2" as the number 2, alongside the title
        // and content.
        assertEquals(Arrays.asList(2, "T", "C"), Arrays.asList(data.get_hour(), data.get_title(), data.get_content()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(now + 2 * 3600_000L, alarm.triggerAtTime, 60_000L);

        // Firing the alarm's PendingIntent posts a notification with the reminder's title and text
        // and the ic_notification icon.
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("T", shadowOf(notification).getContentTitle());
        assertEquals("C", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());

        notification.contentIntent.send();
        idle();
        // The launch is looked up on the application's shadow rather than the activity's.
        Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // AlarmReceiver remembers that the app was opened from the reminder.
        assertTrue(AlarmReceiver.getInstance().IsOpenFromAlarmReceiver());
    }

    @Test
    public void cancelReminderRemovesTheAlarm() {
        send(24, "setReminder", "{\"hour\":\"2\",\"Title\":\"T\",\"Content\":\"C\"}");
        // cancelReminder removes the alarm that setReminder scheduled, leaving none.
        send(24, "cancelReminder", "");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void noticeButtonRepliesDownloadApk() {
        send(25, "", "A new version is ready.");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is ready.", shadowOf(notice).getMessage().toString());
        assertEquals("Notice", shadowOf(notice).getTitle().toString());
        // The positive button replies event 25 with key JTCE_ShowAlert and value DownloadApk.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("25|JTCE_ShowAlert|DownloadApk"), replies());
    }
}
