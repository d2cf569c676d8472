/*
 * Hosts the game as the cocos2d-x activity and acts as the shared entry point for helpers, which
 * reach it through the static instance set in onCreate. onCreate reads ANDROID_ID once, so getUUID
 * and getUUIDErrorString return fixed values afterwards. InitThirdPartyCustomEventLibs starts the
 * analytics SDKs with the id given to setUserAccountId, then asks NativeHelper to fire what it
 * held back. Permission results go on to NativeHelper and activity results to LoginHelper.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.cs.FHM99.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zopim.android.sdk.api.ZopimChat;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Null until the first onCreate; each later onCreate replaces it.
     */
    private static AppActivity instance;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Both start as "" so the getters never return null; after readUUID exactly one of them is
     * non-empty.
     */
    private String mUUID = "";
    private String mUUIDErrorString = "";
    /**
     * Stays 0 until setUserAccountId is called, so initialising the SDKs first tags them with user
     * id "0".
     */
    private int mUserAccountId;
    private boolean mThirdPartyCustomEventSdkInited = false;

    /** The game's C++ side receives every event that Java sends it here. */
    public static native void NotifyToCpp(int event, String data, String value);

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before WebGameActivity.Init and readUUID run, so code they reach that calls
        // getInstance() sees this activity.
        instance = this;
        WebGameActivity.Init(this);
        ZopimChat.init(getString(R.string.zopim_account_key));
        readUUID();
    }

    /** The device UUID is the guest ID; when it can't be read, the reason is kept for getUUIDErrorString(). */
    private void readUUID() {
        try {
            String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (uuid == null || uuid.isEmpty()) {
                mUUIDErrorString = "ANDROID_ID is not set on this device.";
            } else {
                mUUID = uuid;
            }
        } catch (Exception e) {
            mUUIDErrorString = e.toString();
        }
    }

    public String getUUID() {
        return mUUID;
    }

    public String getUUIDErrorString() {
        return mUUIDErrorString;
    }

    public boolean hasGooglePlayService() {
        try {
            // Flags 0 asks for no extra package data; the lookup only tests that the package
            // exists.
            getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getProcessEnvironment() {
        return getString(R.string.process_environment);
    }

    public boolean isThirdPartyCustomerEventSdkInited() {
        return mThirdPartyCustomEventSdkInited;
    }

    public void setUserAccountId(int accountId) {
        mUserAccountId = accountId;
    }

    /** Starts Firebase Analytics and AppsFlyer for the account, then sends the events queued before. */
    public void InitThirdPartyCustomEventLibs() {
        String userId = String.valueOf(mUserAccountId);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserId(userId);
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        AppsFlyerLib.getInstance().startTracking(getApplication(), getString(R.string.appsflyer_dev_key));
        // The flag is already true when the pending events are fired on the next line.
        mThirdPartyCustomEventSdkInited = true;
        NativeHelper.getInstance().FirePendingThirdPartyCustomEvents();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NativeHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginHelper gets every result, including those meant for Facebook's login.
        LoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
