/*
 * Exercises NormalPlugIn and the platform lookups in CtlDevision and DeviceInfo under Robolectric,
 * using the activity from GameTestBase. The cases cover leaving the game, backing saves up to
 * external storage and restoring them, support mails with a zip of the saves, the SIM carrier
 * code, platform names read from system properties, and package facts and dialogs. System
 * properties set by a test are cleared after each test so none leaks into the next.
 */
package com.fensaria.normalplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.cs.FHM99.R;
import com.fensaria.DeviceUtil.CtlDevision;
import com.fensaria.DeviceUtil.DeviceInfo;

import org.cocos2dx.cpp.GameTestBase;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NormalPlugInTest extends GameTestBase {
    @After
    public void clearProperties() {
        System.clearProperty("gsm.version.ril-impl");
        System.clearProperty("ro.hardware");
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Writes the text as UTF-8 into the activity's files folder, the same folder InternalWritePath
     * reports, and returns the file.
     */
    private File saveFile(String name, String text) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void leaveGameInACallOrWithoutServiceFinishesElseGoesHome() {
        NormalPlugIn.ActivityFinish(activity);
        idle();
        // With no call under way, ActivityFinish starts a home-category intent.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        NormalPlugIn.LeaveGame(activity, true);
        idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        // Off-hook counts as a call, and LeaveGame then finishes the activity and starts nothing.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        NormalPlugIn.LeaveGame(activity, true);
        idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The activity is already finishing from the step before, so startApp() runs before the
        // out-of-service case is checked.
        startApp();
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ServiceState noService = new ServiceState();
        noService.setState(ServiceState.STATE_OUT_OF_SERVICE);
        shadowOf(telephony()).setServiceState(noService);
        // Being out of service is enough for CocosLeaveGame to finish, even with the call state
        // back at idle.
        NormalPlugIn.CocosLeaveGame(activity, true);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveIsBackedUpToTheSdCardAndCopiedBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File save = saveFile("PlayerStatus.dat", "level=7");
        NormalPlugIn.SaveDataToSDCard(activity);
        idle();
        // By the time idle() returns, the shared progress dialog is no longer showing.
        assertFalse(NormalPlugIn.mProgressDialog.isShowing());
        // Deleting the local save means the next step can only pass if the copy is restored from
        // the backup.
        assertTrue(save.delete());

        NormalPlugIn.CopySDFileToAPKFilesDir(activity, "PlayerStatus.dat");
        assertEquals("level=7", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));
        assertEquals("level=7", NormalPlugIn.GetDataFromSDCard(activity, "PlayerStatus.dat"));

        File outside = new File(Environment.getExternalStoragePublicDirectory("backup"), "x");
        Files.write(outside.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        // A name with ".." is refused in both directions: reading gives null, and copying writes
        // nothing to the files folder's parent, where "../x" relative to that folder would land.
        assertNull(NormalPlugIn.GetDataFromSDCard(activity, "../x"));
        NormalPlugIn.CopySDFileToAPKFilesDir(activity, "../x");
        assertFalse(new File(activity.getFilesDir().getParentFile(), "x").exists());
    }

    @Test
    public void supportMailCarriesTheVersionTheUidAndAZipOfTheSaves() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saveFile("_0", "slot0");
        saveFile("_Pay", "pay");
        NormalPlugIn.IWantSendMail(activity, "UID7", false, "server-3");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The text must hold version code 21, version name 1.0.23, and the UID line followed by
        // the last argument on its own line.
        assertTrue(text, text.contains("versionCode:21  VersionName: 1.0.23") && text.contains("UID:UID7\nserver-3"));
        // The attachment is read as a plain file path, so the stream Uri must point at a file on
        // disk, and its entries must come in this order.
        assertEquals(List.of("_0", "_Pay"), zipEntries(mail.getParcelableExtra(Intent.EXTRA_STREAM)));

        NormalPlugIn.IWantSendMail_CN(activity, "UID8", "to-cn");
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The CN variant sets a fixed subject and puts the package name ahead of the version in
        // its text.
        assertEquals("客服回报", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("PackageName:com.cs.FHM99(versionCode:21  VersionName: 1.0.23)"));

        NormalPlugIn.IWantSendMailEx(activity, "UID9", true, "Title", "Body", "to-ex");
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // IWantSendMailEx takes the subject and body from its arguments and appends the last
        // argument after a newline.
        assertEquals("Body\nto-ex", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Returns the entry names in stored order, so the List.of comparison also checks their order.
     */
    private static List<String> zipEntries(Uri zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(new File(zip.getPath()).toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    @Test
    public void simServiceTypeFollowsTheImsiCarrier() {
        // READ_PHONE_STATE is granted first because reading the subscriber id needs it.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The expected codes match PhoneInfo's OPERATOR_ constants. "460001234567890" starts with
        // "46000" and gives 1, "46001…" gives 2 and "46003…" gives 3, while the unmatched prefix
        // and the null IMSI both give -1. Each IMSI serves as the failure message.
        String[] imsis = {"460001234567890", "460011234567890", "460031234567890", "310150123456789", null};
        int[] operators = {1, 2, 3, -1, -1};
        for (int i = 0; i < imsis.length; i++) {
            shadowOf(telephony()).setSubscriberId(imsis[i]);
            assertEquals(imsis[i], operators[i], NormalPlugIn.GetCN_SimServiceType(activity));
        }
    }

    @Test
    public void platformComesFromTheSystemProperties() {
        System.setProperty("gsm.version.ril-impl", "MTK-RIL 2.0");
        System.setProperty("ro.hardware", "mt6735");
        // An MTK RIL with an mt hardware name gives "mtk", and DeviceInfo joins hardware and RIL
        // as "mt6735|MTK-RIL 2.0".
        assertEquals("mtk", CtlDevision.devisionPlatform());
        assertEquals("mt6735|MTK-RIL 2.0", DeviceInfo.getPlatform());
        System.setProperty("gsm.version.ril-impl", "android spreadtrum-ril");
        System.setProperty("ro.hardware", "sp9832a");
        assertEquals("zhanxun", CtlDevision.devisionPlatform());
        System.setProperty("ro.hardware", "qcom");
        // The RIL still names spreadtrum here, so "greyproduct" shows that this RIL value alone
        // does not give "zhanxun".
        assertEquals("greyproduct", CtlDevision.devisionPlatform());
    }

    @Test
    public void packageFactsAndDialogs() {
        assertEquals("MyGame", NormalPlugIn.GetMetaData(activity, "android.app.lib_name"));
        assertEquals("1.0.23", NormalPlugIn.GetVersionName(activity));
        assertEquals(R.layout.layout_webview, NormalPlugIn.getLayoutResIDByName(activity, "layout_webview"));
        assertEquals(activity.getFilesDir().getPath(), NormalPlugIn.InternalWritePath(activity));

        NormalPlugIn.showProgressDialog("Saving", activity);
        // mProgressDialog is a static field shared by showProgressDialog, dismissProgressDialog
        // and the save backup.
        assertTrue(NormalPlugIn.mProgressDialog.isShowing());
        NormalPlugIn.dismissProgressDialog(activity);
        assertFalse(NormalPlugIn.mProgressDialog.isShowing());

        NormalPlugIn.ShowTipsDialog(activity, "Tip", "OK", "Feed the fish");
        idle();
        assertEquals("Feed the fish", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        NormalPlugIn.LvUP_EvaluateDialog(activity, "Rate us", "Five stars?", "Rate", "Exit");
        idle();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button opens the store page for this package and finishes the activity.
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=com.cs.FHM99"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
    }
}
