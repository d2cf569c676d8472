/*
 * Bridges the native C++ game layer and Android. C++ calls CallFromCppEvent with an integer code
 * and two strings. The call moves to the UI thread, where the JniRunner registered for that code
 * in the constructor handles it. Replies travel back through NotifyToCppEvent, which posts them to
 * the GL thread. Analytics events that arrive before the third-party SDKs are ready are queued
 * under the instance lock and later replayed by FirePendingThirdPartyCustomEvents. The APK-install
 * and storage-permission runners ask for permissions with request codes 101 and 100, and
 * onRequestPermissionsResult picks those flows up again.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.cs.FHM99.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.notify.AlarmReceiver;
import org.cocos2dx.notify.LocalData;
import org.cocos2dx.notify.NotificationScheduler;

/**
 * One process-wide instance holds the dispatch table and the pending-event queue, so every caller
 * must go through getInstance rather than construct its own.
 */
public class NativeHelper {
    /**
     * Created lazily on first use. getInstance is static synchronized, so two threads racing on
     * the first call still get the same object.
     */
    @GuardedBy("this") private static NativeHelper INSTANCE = null;
    public static synchronized NativeHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NativeHelper();
        }
        return INSTANCE;
    }

    /**
     * Analytics events, as (CppToJniEvent code, payload) pairs, that were received before
     * isThirdPartyCustomerEventSdkInited reported true. Entries keep arrival order. Only the
     * synchronized add and fire methods touch the list.
     */
    @GuardedBy("this") private List<Pair<Integer, CppEventData>> mPendingCppEvents = new ArrayList<>();
    /**
     * Dispatch table from CppToJniEvent code to handler. It is filled once in the constructor and
     * afterwards only read, on the UI thread. A code with no entry yields null and is logged and
     * dropped by CallFromCppEvent.
     */
    private SparseArray<JniRunner> runners = new SparseArray<>();

    /**
     * Registers one runner per CppToJniEvent code: 25 codes, 1 through 25, each put once.
     * SparseArray.put replaces on a duplicate key, so giving two constants the same number would
     * silently drop the earlier runner.
     */
    private NativeHelper() {
        runners.put(CppToJniEvent.CTJE_VigorInitialize, new VigorInitializeRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorLogin, new VigorLoginRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorPayment, new VigorPaymentRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorQuickPay, new VigorQuickPayRUNNER());
        runners.put(CppToJniEvent.CTJE_GetFBFriendList, new GetFBFriendListRUNNER());
        runners.put(CppToJniEvent.CTJE_BindFacebook, new BindFacebookRUNNER());
        runners.put(CppToJniEvent.CTJE_GetMyFBPicture, new GetMyFBPictureRUNNER());
        runners.put(CppToJniEvent.CTJE_FirebaseEvent, new FirebaseEventRUNNER());
        runners.put(CppToJniEvent.CTJE_AppsFlyerEvent, new AppsFlyerEventRUNNER());
        runners.put(CppToJniEvent.CTJE_SetUserInfo, new SetUserInfoRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorGetOtpREQ, new VigorGetOtpReqRUNNER());
        runners.put(CppToJniEvent.CTJE_VigorCloseWebview, new VigorCloseWebviewRUNNER());
        runners.put(CppToJniEvent.CTJE_GetBuildInfoReq, new GetBuildInfoReqRUNNER());
        runners.put(CppToJniEvent.CTJE_BindLine, new BindLineRUNNER());
        runners.put(CppToJniEvent.CTJE_GetLinePicture, new GetLinePictureRUNNER());
        runners.put(CppToJniEvent.CTJE_GetuuidErrorMsg, new GetuuidExceptionRUNNER());

        runners.put(CppToJniEvent.CTJE_AutoInstallAPK, new AutoInstallAPKRUNNER());
        runners.put(CppToJniEvent.CTJE_ReqExternalWritePermission, new ReqExternalWritePermissionRUNNER());
        runners.put(CppToJniEvent.CTJE_OpenZopimChat, new OpenZopimChatRUNNER());
        runners.put(CppToJniEvent.CTJE_ZopimSetUserInfo, new ZopimSetUserInfoRUNNER());
        runners.put(CppToJniEvent.CTJE_OnLoadingPeriod, new OnLoadingPeriodRUNNER());
        runners.put(CppToJniEvent.CTJE_ClipboardCopy, new ClipboardCopyRUNNER());
        runners.put(CppToJniEvent.CTJE_OpenWebView, new OpenWebViewRUNNER());
        runners.put(CppToJniEvent.CTJE_SetDailyAlarm, new SetDailyAlarmRUNNER());
        runners.put(CppToJniEvent.CTJE_ShowAlert, new ShowAlertRUNNER());
    }

    private String GameProductID;

    /**
     * Suffix appended to the Download directory path by installApk. AutoInstallAPKRUNNER sets it
     * to "/" plus the file name. If it was never set, string concatenation appends the text
     * "null".
     */
    private String ApkName;

/**
 * Installs the APK at external storage + "/Download" + ApkName. For example, ApkName "/update.apk"
 * gives ".../Download/update.apk". The method returns silently when that file is absent; otherwise
 * it hands the file to the system package installer and ends this process.
 */
public void installApk() {
    final String path = Environment.getExternalStorageDirectory().getPath()+"/Download";
    final String file_name = path+ApkName;
    final File apkFile = new File(file_name);
    if (!apkFile.exists()) {
        return;
    }

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri contentUri = FileProvider.getUriForFile(AppActivity.getInstance(), "com.cs.FHM99.fileProvider", apkFile);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        // The installer package is not fixed, so read access to the content URI is granted to
        // every activity that resolves this intent.
        List<ResolveInfo> resInfoList = AppActivity.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            AppActivity.getInstance().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    } else {
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    }

    Log.v("starcube.uuid", "AppActivity.getInstance().startActivity(intent);");
    AppActivity.getInstance().startActivity(intent);
    // Kills this app's own process right after dispatching the install intent, so nothing after
    // this line runs and no reply reaches C++.
    android.os.Process.killProcess(android.os.Process.myPid());
}
    /**
     * Handles the two request codes this class uses: 101 from AutoInstallAPKRUNNER and 100 from
     * ReqExternalWritePermissionRUNNER. Any other code is ignored. An empty grantResults, as when
     * the request is interrupted, counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    installApk();
                }else{
                    // This branch is only reached from the API 26+ path of AutoInstallAPKRUNNER,
                    // which this settings action needs. It opens this package's unknown-sources
                    // screen. The outcome returns to the activity with request code 102, which
                    // this class does not process.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + AppActivity.getInstance().getPackageName()));
                    AppActivity.getInstance().startActivityForResult(intent, 102);
                }
                break;

            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Reports the storage-permission outcome to C++ with empty strings, so only
                    // the event code carries the result.
                    getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_ReqWriteExternalSuccess, "", "");
                }else{
                    getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_ReqWriteExternalFailed, "", "");
                }
                break;
        }
    }

    /**
     * Codes sent to C++ through NotifyToCppEvent. They are numbered separately from CppToJniEvent,
     * so one number can mean different things in each direction: 20 here is the close-webview
     * result, while in CppToJniEvent it is the chat user-info request.
     */
    class JniToCppEvent {
        public static final int JTCE_PaymentResult = 101;
        public static final int JTCE_GetuuidErrorMsg = 66;

        public static final int JTCE_LoginSuccess = 2;
        public static final int JTCE_LoginFailed = 3;
        public static final int JTCE_VigorInitFinish = 1;
        public static final int JTCE_GetFBFriend = 110;
        public static final int JTCE_BindFacebookRes = 111;
        public static final int JTCE_GetMyFBPicture = 112;
        public static final int JTCE_BindLineRes = 113;
        public static final int JTCE_GetLinePictureRes = 114;
        public static final int JTCE_VigorError = 10;
        public static final int JTCE_VigorGetOptACK = 11;
        public static final int JTCE_GetBuildInfoAck = 12;
        public static final int JTCE_CloseWebViewRes = 20;
        public static final int JTCE_ShowAlert = 25;

        public static final int JTCE_ReqWriteExternalSuccess = 13;
        public static final int JTCE_ReqWriteExternalFailed = 14;
    }

    /**
     * Posts the native callback to the cocos GL thread and returns at once, so it can be called
     * from the UI thread or from background threads such as the one in GetLinePictureRUNNER. The
     * parameters are final so the Runnable can capture them.
     */
    public void NotifyToCppEvent(final int event, final String data, final String value) {
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
            AppActivity.NotifyToCpp(event, data, value);
            }
        });
    }

    /**
     * Entry point for requests from C++. The runner is looked up and run on the UI thread, since
     * most handlers touch views, dialogs or activities. The runner's work is therefore not
     * necessarily done when this call returns.
     */
    public void CallFromCppEvent(final int event, final String data, final String value) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JniRunner runner = runners.get(event);
                if (runner != null) {
                    runner.run(data, value);
                }
                else {
                    Log.v("vigor_notify", "CallFromCppEvent: not found. event=" + event);
                }
            }
        });
    }

    /**
     * Codes C++ sends to CallFromCppEvent. Each value from 1 to 25 appears exactly once and has
     * exactly one runner in the constructor.
     */
    class CppToJniEvent {
        public static final int CTJE_AutoInstallAPK = 17;
        public static final int CTJE_ReqExternalWritePermission = 18;
        public static final int CTJE_OpenZopimChat = 19;
        public static final int CTJE_ZopimSetUserInfo = 20;

        public static final int CTJE_OnLoadingPeriod = 21;

        public static final int CTJE_GetuuidErrorMsg = 16;

        public static final int CTJE_VigorInitialize = 1;
        public static final int CTJE_VigorLogin = 2;
        public static final int CTJE_VigorPayment = 3;
        public static final int CTJE_VigorQuickPay = 11;

        public static final int CTJE_GetFBFriendList = 4;
        public static final int CTJE_BindFacebook = 5;
        public static final int CTJE_GetMyFBPicture = 6;

        public static final int CTJE_BindLine = 14;
        public static final int CTJE_GetLinePicture = 15;

        public static final int CTJE_AppsFlyerEvent = 8;
        public static final int CTJE_FirebaseEvent = 7;
        public static final int CTJE_SetUserInfo = 9;

        public static final int CTJE_VigorGetOtpREQ = 10;
        public static final int CTJE_VigorCloseWebview = 12;

        public static final int CTJE_GetBuildInfoReq = 13;

        public static final int CTJE_ClipboardCopy = 22;
        public static final int CTJE_OpenWebView = 23;

        public static final int CTJE_SetDailyAlarm = 24;
        public static final int CTJE_ShowAlert = 25;
    }

    /**
     * Copies the two strings into a CppEventData and appends it with its code, so replay can route
     * it back to the same runner.
     */
    private synchronized void addPendingThirdPartyCustomEvent(int event, String data, String value) {
        CppEventData tmpData = new CppEventData();
        tmpData.Construct(data, value);

        mPendingCppEvents.add(new Pair<>(event, tmpData));
    }

    /**
     * Replays queued analytics events in arrival order by sending each back through
     * CallFromCppEvent to its runner, then empties the queue. A runner that still finds the SDKs
     * not initialized queues its event again.
     */
    public synchronized void FirePendingThirdPartyCustomEvents() {
        if (mPendingCppEvents.size() < 1) {
            return;
        }

        for (int i = 0; i < mPendingCppEvents.size(); i++) {
            int evt = mPendingCppEvents.get(i).first;
            CppEventData tmpData = mPendingCppEvents.get(i).second;
            CallFromCppEvent(evt, tmpData.data, tmpData.value);
        }
        mPendingCppEvents.clear();
    }

    /**
     * Reports false when the connectivity service is unavailable or there is no active network.
     * Otherwise it reports whether the active network is connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)AppActivity.getInstance().getSystemService (Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    /**
     * Downloads the update APK named by R.string.update_app_url into the public Downloads folder
     * through DownloadManager, replacing any earlier copy. A receiver registered here opens the
     * installer when a download-complete broadcast arrives.
     */
    public void AutoInstallAPK() {
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        destination += "fhm99.apk";

        final Uri uri = Uri.parse("file://" + destination);

        //Delete update file if exists
        File file = new File(destination);
        // Deleting first keeps DownloadManager from writing beside a stale copy, and keeps the
        // later existence check from seeing an old file.
        if (file.exists()) {
            file.delete();
        }

        String url = AppActivity.getInstance().getString(R.string.update_app_url);

        //set downloadmanager
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(AppActivity.getInstance().getString(R.string.notification_description));
        request.setTitle(AppActivity.getInstance().getString(R.string.app_name));
        request.setDestinationUri(uri);

        // get download manager service
        final DownloadManager manager = (DownloadManager) AppActivity.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);

        // Installs through the download's own MIME type, then unregisters itself so it acts only
        // once, and finishes the activity.
        final BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                install.setDataAndType(uri, manager.getMimeTypeForDownloadedFile(downloadId));
                AppActivity.getInstance().startActivity(install);

                AppActivity.getInstance().unregisterReceiver(this);
                AppActivity.getInstance().finish();
            }
        };

        //register receiver for when .apk download is complete
        AppActivity.getInstance().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        File apkfile = new File(destination);
        // Right after enqueueing, the freshly deleted file is normally not back yet, so this
        // usually returns and installation is left to the receiver above.
        if (apkfile.exists() == false) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AppActivity.getInstance().startActivity(intent);
        Log.v("starcube.uuid", "AppActivity.getInstance().startActivity(intent);");

        // As in installApk, this ends the process right after starting the installer.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Handler for one CppToJniEvent code. The meaning of data and value depends on each subclass,
     * and run is invoked on the UI thread by CallFromCppEvent.
     */
    public abstract class JniRunner {
        public abstract void run(String data, String value);
    }

    /**
     * Answers C++ with JTCE_VigorInitFinish and the text "Done." as soon as LoginHelper.initialize
     * returns.
     */
    public class VigorInitializeRUNNER extends JniRunner{
        @Override
        public  void run(String data, String value) {
            LoginHelper.getInstance().initialize();
            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_VigorInitFinish, "", "Done.");
        }
    }

    public class VigorLoginRUNNER extends JniRunner {
        /**
         * Reply payload. Gson turns it into {"id":result,"name":bindingId}, so renaming these
         * fields changes the JSON keys C++ reads.
         */
        public class LoginResult {
            String id;
            String name;
        }

        @Override
        public void run(final String data, String value) {
            LoginHelper.LOGIN_TYPE type;

            // Maps the login type text from C++. For example, "line" selects LINE, while an
            // unrecognized value such as "apple" is logged and falls back to GUEST.
            switch (data) {
                case "guest":
                    type = LoginHelper.LOGIN_TYPE.GUEST;
                    break;
                case "facebook":
                    type = LoginHelper.LOGIN_TYPE.FACEBOOK;
                    break;
                case "line":
                    type = LoginHelper.LOGIN_TYPE.LINE;
                    break;
                default:
                    Log.v("LoginHelper", "VigorLoginRUNNER:run: unknown type. TYPE=" + data);
                    type = LoginHelper.LOGIN_TYPE.GUEST;
                    break;
            }

            LoginHelper.getInstance().login(type, "", new LoginHelper.LoginHelperCallback() {
                @Override
                public void onSuccess(String result, String bindingId) {
                    Log.v("LoginHelper", "VigorLoginRUNNER: success. RESULT=" + result);

                    LoginResult res = new LoginResult();
                    res.id = result;
                    res.name = bindingId;

                    // Echoes data, the login type text, back in the data slot so C++ can tell
                    // which login succeeded. The id and name JSON goes in value.
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginSuccess, data, new Gson().toJson(res));
                }

                @Override
                public void onError(String code, String msg) {
                    Log.v("LoginHelper", String.format("VigorLoginRUNNER: error. CODE=%s, MSG=%s", code, msg));
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed, code, msg);
                }

                @Override
                public void onCancel() {
                    Log.v("LoginHelper", "VigorLoginRUNNER: cancel.");
                    // A cancel is reported as JTCE_LoginFailed with code "cancel", the same event
                    // C++ gets for errors.
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_LoginFailed, "cancel", "login_cancel");
                }
            });
        }
    }

    public class VigorPaymentRUNNER extends JniRunner{
        @Override
        public void run(String data, String value) {
        }
    }
    public class VigorQuickPayRUNNER extends JniRunner{
        @Override
        public void run(String data, String value){
        }
    }

    public class GetFBFriendListRUNNER extends JniRunner{
        @Override
        public void run(String data, String value){
            Log.v("GetFBFriendListRUNNER", "GetFBFriendListRUNNER");
        }
    }

    /**
     * Binds Facebook to an existing guest account. It does nothing, not even a reply to C++, when
     * getGuestID is empty. On success, C++ receives the login result together with the guest ID.
     * On failure, it receives "error" plus the error code or "cancel".
     */
    public class BindFacebookRUNNER extends JniRunner{
        @Override
        public void run(String data, String value) {
            if (LoginHelper.getInstance().getGuestID().isEmpty()) {
                Log.v("LoginHelper", "Not guest.");
                return;
            }

            LoginHelper.getInstance().login(LoginHelper.LOGIN_TYPE.FACEBOOK, "", new LoginHelper.LoginHelperCallback() {
                @Override
                public void onSuccess(String result, String bindingId) {
                    Log.v("LoginHelper", "BindFacebookRUNNER: success. RESULT=" + result);

                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindFacebookRes, result, LoginHelper.getInstance().getGuestID());
                }

                @Override
                public void onError(String code, String msg) {
                    Log.v("LoginHelper", String.format("BindFacebookRUNNER: error. CODE=%s, MSG=%s", code, msg));
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindFacebookRes, "error", code);
                }

                @Override
                public void onCancel() {
                    Log.v("LoginHelper", "BindFacebookRUNNER: cancel.");
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindFacebookRes, "error", "cancel");
                }
            });
        }
    }

    public class GetMyFBPictureRUNNER extends JniRunner{
        @Override
        public void run(String data, String value) {
            Log.v("GetMyFbPicture", "GetMyFbPicture");
            // Builds the reply by string formatting. A picture URL u gives {"data":{"url":"u"}},
            // and the value slot is null.
            final String jsonObject = String.format("{\"data\":{\"url\":\"%s\"}}", LoginHelper.getInstance().getPictureUrl(LoginHelper.LOGIN_TYPE.FACEBOOK));
            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetMyFBPicture, jsonObject, null);
        }
    }

    /**
     * Forwards a C++ analytics event to Firebase Analytics. It only runs with Google Play services
     * present and an environment of exactly "production". Events that arrive before the SDK is
     * initialized are queued for replay.
     */
    public class FirebaseEventRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            if (! AppActivity.getInstance().hasGooglePlayService()) {
                return;
            }

            String processEnvironment = AppActivity.getInstance().getProcessEnvironment();
            // compareTo returning 0 means an exact, case-sensitive match, so "Production" or
            // "staging" drops the event without queuing it.
            if (processEnvironment.compareTo("production") != 0) {
                return;
            }

            if (! AppActivity.getInstance().isThirdPartyCustomerEventSdkInited()) {
                // Queued under its own code so FirePendingThirdPartyCustomEvents sends it back to
                // this runner.
                NativeHelper.getInstance().addPendingThirdPartyCustomEvent(CppToJniEvent.CTJE_FirebaseEvent, data, value);
                return;
            }

            Gson gson = new Gson();
            Type gsonType = new TypeToken<Map<String, String>>(){}.getType();

            Bundle bundle = new Bundle();
            Map<String, String> map;
            String evtName = data;

            try {
                // value must be a flat JSON object of string to string. Gson returns null for
                // empty or null input, which leaves the bundle empty but still logs the event.
                map = gson.fromJson(value, gsonType);
                if (map != null) {
                    // Purchases are renamed to Firebase's parameter names. For example, data
                    // "af_purchase" with {"af_currency":"USD","af_revenue":"4.99","sku":"gem"}
                    // logs "ecommerce_purchase" with currency="USD", value=4.99 as a double, and
                    // sku="gem".
                    if (data.compareTo("af_purchase") == 0) {
                        evtName = "ecommerce_purchase";
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (entry.getKey().compareTo("af_currency") == 0) {
                                bundle.putString("currency", entry.getValue());
                            } else if (entry.getKey().compareTo("af_revenue") == 0) {
                                // A revenue that is not a number, such as "abc", makes parseDouble
                                // throw. The catch below then stops the loop, and only the entries
                                // copied before it reach the event.
                                bundle.putDouble("value", Double.parseDouble(entry.getValue()));
                            } else {
                                bundle.putString(entry.getKey(), entry.getValue());
                            }
                        }
                    } else {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            catch (Exception ex) {
                Log.d("Firebase", "ERR. DATA="+evtName+", VAL="+value);
                ex.printStackTrace();
            }

            // Runs even after a parse failure, so the event is logged with whatever parameters
            // were copied.
            AppActivity.getInstance().mFirebaseAnalytics.logEvent(evtName, bundle);
        }
    }

    /**
     * Forwards a C++ analytics event to AppsFlyer, with the same gating and queuing as
     * FirebaseEventRUNNER. The event name stays unchanged. For "af_purchase", only af_revenue
     * becomes a Double, so {"af_revenue":"4.99"} is sent as 4.99. If parsing fails, the entries
     * added so far are still tracked.
     */
    public class AppsFlyerEventRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            if (! AppActivity.getInstance().hasGooglePlayService()) {
                return;
            }

            String processEnvironment = AppActivity.getInstance().getProcessEnvironment();
            if (processEnvironment.compareTo("production") != 0) {
                return;
            }

            if (! AppActivity.getInstance().isThirdPartyCustomerEventSdkInited()) {
                NativeHelper.getInstance().addPendingThirdPartyCustomEvent(CppToJniEvent.CTJE_AppsFlyerEvent, data, value);
                return;
            }

            Gson gson = new Gson();
            Type gsonType = new TypeToken<Map<String, String>>(){}.getType();

            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, String> dataMap;
            String evtName = data;

            try {
                dataMap = gson.fromJson(value, gsonType);
                if (dataMap != null) {
                    if (data.compareTo("af_purchase") == 0) {
                        evtName = "af_purchase";
                        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                            if (entry.getKey().compareTo("af_currency") == 0) {
                                map.put("af_currency", entry.getValue());
                            } else if (entry.getKey().compareTo("af_revenue") == 0) {
                                map.put("af_revenue", Double.parseDouble(entry.getValue()));
                            } else {
                                map.put(entry.getKey(), entry.getValue());
                            }
                        }
                    } else {
                        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                            map.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            catch (Exception ex) {
                Log.d("AppsFlyer", "ERR. DATA="+evtName+", VAL="+value);
                ex.printStackTrace();
            }

            AppsFlyerLib.getInstance().trackEvent(AppActivity.getInstance(), evtName, map);
        }
    }

    public class SetUserInfoRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            // value must be a decimal integer string such as "12345". Anything else makes
            // Integer.valueOf throw NumberFormatException, which is not caught here, and the
            // library initialization below is then skipped.
            AppActivity.getInstance().setUserAccountId(Integer.valueOf(value));
            AppActivity.getInstance().InitThirdPartyCustomEventLibs();
        }
    }

    public class VigorGetOtpReqRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
        }
    }

    public class VigorCloseWebviewRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
        }
    }

    public class GetBuildInfoReqRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            // Replies with the app version name, or "unknown" if the package lookup fails, plus a
            // device string of manufacturer, model, release and SDK codename.
            DeviceBuildInfo buildInfo = new DeviceBuildInfo();
            try {
                buildInfo.appVersion = AppActivity.getInstance().getPackageManager().getPackageInfo(AppActivity.getInstance().getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
                buildInfo.appVersion = "unknown";
            }

            String codename = "";
            // Finds the codename by reflection: every public VERSION_CODES field whose int value
            // equals SDK_INT. For example, SDK_INT 30 matches the field R. With no match the
            // codename stays "", leaving a trailing space in the device string.
            for (java.lang.reflect.Field field : Build.VERSION_CODES.class.getFields()) {
                try {
                    // Non-int fields make getInt throw and are skipped. The loop has no break, so
                    // if several fields share the value, the last one wins.
                    if (field.getInt(null) == Build.VERSION.SDK_INT) codename = field.getName();
                } catch (Exception ex) {
                    // not a version constant
                }
            }
            String androidInfo = Build.MANUFACTURER
                    + " " + Build.MODEL
                    + " " + Build.VERSION.RELEASE
                    + " " + codename;

            buildInfo.deviceInfo = androidInfo;

            Gson gson = new Gson();
            // The payload is {"appVersion":...,"deviceInfo":...}, with keys taken from
            // DeviceBuildInfo's field names.
            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetBuildInfoAck, "", gson.toJson(buildInfo));
        }
    }

    /**
     * Serialized by Gson, so the field names are the JSON keys C++ reads.
     */
    public class DeviceBuildInfo {
        public String appVersion;
        public String deviceInfo;
    }

    /**
     * Same flow as BindFacebookRUNNER, with the LINE login type and the JTCE_BindLineRes reply.
     */
    public class BindLineRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            if (LoginHelper.getInstance().getGuestID().isEmpty()) {
                Log.v("LoginHelper", "BindLineRUNNER: not guest");
                return;
            }

            LoginHelper.getInstance().login(LoginHelper.LOGIN_TYPE.LINE, "", new LoginHelper.LoginHelperCallback() {
                @Override
                public void onSuccess(String result, String bindingId) {
                    Log.v("LoginHelper", "BindLineRUNNER: success. RESULT=" + result);
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindLineRes, result, LoginHelper.getInstance().getGuestID());
                }

                @Override
                public void onError(String code, String msg) {
                    Log.v("LoginHelper", String.format("BindLineRUNNER: error. CODE=%s, MSG=%s", code, msg));
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindLineRes, "error", code);
                }

                @Override
                public void onCancel() {
                    Log.v("LoginHelper", "BindLineRUNNER: cancel.");
                    NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_BindLineRes, "error", "cancel");
                }
            });
        }
    }

    public class GetLinePictureRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            // getProfile is a blocking network call, so it runs on a new thread rather than the UI
            // thread. NotifyToCppEvent can be called from there because it only posts to the GL
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //Run on background thread
                    String channelId = AppActivity.getInstance().getString(R.string.line_channel_id);
                    LineApiClient lineApiClient = new LineApiClientBuilder(AppActivity.getInstance(), channelId).build();
                    LineApiResponse<LineProfile> profileResponse = lineApiClient.getProfile();

                    // C++ gets one of three JTCE_GetLinePictureRes replies: the picture URL in
                    // data; "" with "empty" when the profile has no picture; or "" with the
                    // response code text on failure.
                    if (profileResponse.isSuccess()) {
                        LineProfile lineProfile = profileResponse.getResponseData();
                        Uri uri = lineProfile.getPictureUrl();

                        if (uri != null) {
                            Log.v("vigor_notify", "GetLinePictureRUNNER: success. result=" + uri.toString());

                            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetLinePictureRes, uri.toString(), "");
                        }
                        else {
                            Log.v("vigor_notify", "GetLinePictureRUNNER: empty.");
                            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetLinePictureRes, "", "empty");
                        }
                    } else {
                        Log.v("vigor_notify", String.format("GetLinePictureRUNNER: error. CODE=%s, MSG=%s", profileResponse.getResponseCode().toString(), profileResponse.getErrorData().toString()));
                        NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetLinePictureRes, "", profileResponse.getResponseCode().toString());
                    }
                }

            }).start();
        }
    }

    public class GetuuidExceptionRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            // Replies only when an error string exists. With an empty string, C++ receives no
            // event at all.
            if (!AppActivity.getInstance().getUUIDErrorString().isEmpty()) {
                NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_GetuuidErrorMsg, "GetUUIDErrorMsg", AppActivity.getInstance().getUUIDErrorString());
            }
        }
    }

    public class AutoInstallAPKRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            // Empty data keeps the previous ApkName. For example, "update.apk" sets ApkName to
            // "/update.apk", which installApk appends to the Download path.
            if (!"".equals(data)) {
                ApkName = "/" + data;
            }

            // From API 26, installing needs the per-app unknown-sources grant. Without it, a
            // request with code 101 is made, and onRequestPermissionsResult continues the flow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (AppActivity.getInstance().getPackageManager().canRequestPackageInstalls()) {
                    installApk();
                }else{
                    ActivityCompat.requestPermissions(AppActivity.getInstance(),
                            new String[]{ Manifest.permission.REQUEST_INSTALL_PACKAGES},
                            101);
                }
            }else{
                installApk();
            }
        }
    }

    public class ReqExternalWritePermissionRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            // Request code 100 routes the outcome to onRequestPermissionsResult, which answers C++
            // with JTCE_ReqWriteExternalSuccess or JTCE_ReqWriteExternalFailed.
            ActivityCompat.requestPermissions(AppActivity.getInstance(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    public class OpenZopimChatRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            AppActivity.getInstance().startActivity(new Intent(AppActivity.getInstance().getApplicationContext(), ChatActivity.class));
        }
    }

    public class ZopimSetUserInfoRUNNER extends JniRunner {
        /**
         * Gson fills these from the JSON keys "vip", "nickName" and "accountId". A missing key
         * leaves the field null.
         */
        public class Info {
            String vip;
            String nickName;
            String accountId;
        }

        @Override
        public void run(final String data, final String value) {
            Gson gson = new Gson();
            // value must hold a JSON object; Gson returns null for empty input.
            Info info = gson.fromJson(value, Info.class);

            Log.v("ZopimSetUserInfoRUNNER", "...");

            // Builds the chat visitor name. For example, vip "3", accountId "1024" and nickName
            // "Ann" give "V3#1024-Ann". A missing field shows up as the text "null".
            String name = "V" + info.vip + "#" + info.accountId + "-" + info.nickName;
            ZopimChat.setVisitorInfo(new VisitorInfo.Builder().name(name).build());
        }
    }

    public class OnLoadingPeriodRUNNER extends JniRunner {
        /**
         * The overlay added by "loading". It is kept on this runner instance, the only one
         * registered, so the later "cocos" call can remove it.
         */
        private RelativeLayout mRl;

        @Override
        public void run(final String data, final String value) {
            LayoutInflater inflater = LayoutInflater.from(AppActivity.getInstance());
            Log.v("OnLoadingPeriodRUNNER","OnLoadingPeriodRUNNER: data" + data);
            // data "loading" adds a freshly inflated overlay to the activity's frame layout, and
            // "cocos" removes the stored one. Any other value is logged and ignored.
            if(data.equals("loading")) {
                mRl = (RelativeLayout)inflater.inflate(R.layout.layout, null, false);
                AppActivity.getInstance().mFrameLayout.addView(mRl);
            }else if(data.equals("cocos")){
                Log.v("OnLoadingPeriodRUNNER","Close");
                AppActivity.getInstance().mFrameLayout.removeView(mRl);
            }
        }
    }

    public class ClipboardCopyRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            ClipboardManager clipboard = (ClipboardManager)AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies value as plain text with no label; data is not used.
            clipboard.setPrimaryClip(ClipData.newPlainText(null,value));
        }
    }

    public class OpenWebViewRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            Log.v("OpenWebViewRUNNER",value);
            // Only value, logged above, comes from C++; the two numeric arguments are fixed.
            WebGameActivity.openWeb(1,0,value);
        }
    }

    public class SetDailyAlarmRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            String evtName = data;
            // "setReminder" schedules the daily reminder and "cancelReminder" cancels it. Other
            // data values do nothing.
            if(data.equals("setReminder")) {
                int hour = 0;
                String title="";
                String content="";
                Gson gson = new Gson();
                Type gsonType = new TypeToken<Map<String, String>>() {
                }.getType();
                try {
                    // Reads the case-sensitive keys "hour", "Title" and "Content". For example,
                    // {"hour":"20","Title":"Hi","Content":"Come back"} gives hour 20. Keys that
                    // are missing keep their defaults of 0, "" and "".
                    Map<String, String> map = gson.fromJson(value, gsonType);
                    if (map != null) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (entry.getKey().compareTo("hour") == 0) {
                                // A non-numeric hour throws and ends the loop. Fields not yet read
                                // keep their defaults, and scheduling below still goes ahead.
                                hour = Integer.parseInt(entry.getValue());
                            } else if (entry.getKey().compareTo("Title") == 0) {
                                title = entry.getValue();
                            } else if (entry.getKey().compareTo("Content") == 0) {
                                content = entry.getValue();
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Firebase", "ERR. DATA=" + evtName + ", VAL=" + value);
                    ex.printStackTrace();
                }
                LocalData localData = new LocalData(AppActivity.getInstance().getApplicationContext());
                localData.set_hour(hour);
                localData.set_title(title);
                localData.set_content(content);

                // The hour is read back from LocalData after being stored, so the value saved
                // there is the one passed to the scheduler.
                NotificationScheduler.setReminder(AppActivity.getInstance().getApplicationContext(), AlarmReceiver.class,localData.get_hour());
            }else if(data.equals("cancelReminder")){
                NotificationScheduler.cancelReminder(AppActivity.getInstance().getApplicationContext(), AlarmReceiver.class);
            }

        }
    }

    public class ShowAlertRUNNER extends JniRunner {
        @Override
        public void run(final String data, final String value) {
            Log.d("ShowAlertRUNNER", "DATA=" + data + ", VAL=" + value);
            // Shows value in a dialog. Tapping Yes sends JTCE_ShowAlert with "DownloadApk" back to
            // C++. Dismissing the dialog any other way sends nothing.
            AlertDialog alertDialog = new AlertDialog.Builder(AppActivity.getInstance())
                    .setTitle("Notice")
                    .setMessage(value)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            NativeHelper.getInstance().NotifyToCppEvent(JniToCppEvent.JTCE_ShowAlert, "JTCE_ShowAlert", "DownloadApk");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            // Done after show(), because an AlertDialog creates its message and button views only
            // when first shown. Before that, these lookups return null.
            TextView msgTxt = alertDialog.findViewById(android.R.id.message);
            msgTxt.setGravity(Gravity.CENTER);

            // Position the "Yes" button.
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // The cast relies on the positive button's parent being a LinearLayout, as it is in
            // the platform dialog layout. Centring the gravity then moves the button to the
            // middle.
            LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
            positiveButtonLL.gravity = Gravity.CENTER;
            positiveButton.setLayoutParams(positiveButtonLL);
        }
    }

    /**
     * Holds one queued event's two strings until FirePendingThirdPartyCustomEvents replays them.
     */
    public class CppEventData {
        public String data;
        public String value;

        void Construct(String data, String value) {
            this.data = data;
            this.value = value;
        }
    }
}
