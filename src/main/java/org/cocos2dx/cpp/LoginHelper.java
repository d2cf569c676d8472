/*
 * Signs the player in and reports the outcome through the LoginHelperCallback stored by each login
 * call. initialize needs AppActivity's instance to exist and registers the Facebook callback, so
 * it must run before a Facebook login. Guest sign-in answers at once, while Facebook and LINE
 * answer only when AppActivity forwards onActivityResult. Each login replaces the stored callback,
 * so a late answer goes to the newest caller.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;

import com.cs.FHM99.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Collections;

/** Signs the player in as a guest (the device UUID), with Facebook or with LINE. */
public class LoginHelper {
    private static final int LINE_LOGIN_REQUEST_CODE = 1;
    private static LoginHelper INSTANCE = null;

    /**
     * Synchronised so threads racing on the first call still share one instance.
     */
    public static synchronized LoginHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginHelper();
        }
        return INSTANCE;
    }

    public enum LOGIN_TYPE {
        GUEST, FACEBOOK, LINE
    }

    public interface LoginHelperCallback {
        /**
         * result carries the user id or guest UUID; bindingId carries the Facebook profile name,
         * the LINE display name, or "" for guests.
         */
        void onSuccess(String result, String bindingId);

        void onError(String code, String msg);

        void onCancel();
    }

    private CallbackManager mFacebookCallbackManager;
    private String mLineChannelId = "";
    private String mGuestID = "";
    private LoginHelperCallback mCallback;

    public void initialize() {
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Profile profile = Profile.getCurrentProfile();
                // With no current profile the name is sent as "".
                mCallback.onSuccess(loginResult.getAccessToken().getUserId(), profile == null ? "" : profile.getName());
            }

            @Override
            public void onCancel() {
                mCallback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                mCallback.onError("facebook_error", error.getMessage());
            }
        });
        // Until initialize runs the channel id is "", and a LINE login is started with that value.
        mLineChannelId = AppActivity.getInstance().getString(R.string.line_channel_id);
    }

    /** Facebook and LINE answer later, through the activity result that AppActivity hands on. */
    public void login(LOGIN_TYPE type, String extra, LoginHelperCallback callback) {
        mCallback = callback;
        switch (type) {
            case FACEBOOK:
                LoginManager.getInstance().logInWithReadPermissions(AppActivity.getInstance(), Collections.singletonList("public_profile"));
                break;
            case LINE:
                Intent intent = LineLoginApi.getLoginIntent(AppActivity.getInstance(), mLineChannelId);
                AppActivity.getInstance().startActivityForResult(intent, LINE_LOGIN_REQUEST_CODE);
                break;
            default:
                String uuid = AppActivity.getInstance().getUUID();
                // An empty UUID means AppActivity could not read ANDROID_ID, so its stored reason
                // becomes the error message.
                if (uuid.isEmpty()) {
                    callback.onError("uuid_error", AppActivity.getInstance().getUUIDErrorString());
                } else {
                    mGuestID = uuid;
                    callback.onSuccess(uuid, "");
                }
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code except 1 goes to Facebook's callback manager; before initialize that
        // manager is null and such results are dropped.
        if (requestCode != LINE_LOGIN_REQUEST_CODE) {
            if (mFacebookCallbackManager != null) {
                mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                LineProfile profile = result.getLineProfile();
                mCallback.onSuccess(profile.getUserId(), profile.getDisplayName());
                break;
            case CANCEL:
                mCallback.onCancel();
                break;
            // Any response code other than SUCCESS and CANCEL becomes an error, with the code's
            // name as the error code.
            default:
                mCallback.onError(result.getResponseCode().toString(), result.getErrorData().toString());
                break;
        }
    }

    /** "" until a guest sign-in succeeded. */
    public String getGuestID() {
        return mGuestID;
    }

    public String getPictureUrl(LOGIN_TYPE type) {
        Profile profile = Profile.getCurrentProfile();
        // Only the FACEBOOK type with a current profile yields a 200 by 200 picture URI; every
        // other case returns "".
        Uri picture = type == LOGIN_TYPE.FACEBOOK && profile != null ? profile.getProfilePictureUri(200, 200) : null;
        return picture == null ? "" : picture.toString();
    }
}
