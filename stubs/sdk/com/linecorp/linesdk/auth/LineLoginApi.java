// Stand-in for the LINE SDK (sign-in is not rebuilt). The login intent opens the sign-in screen for
// result; the host (a person, the test or the run) answers it: an intent with the extras "id", "name"
// and "picture" signs that account in and keeps it for the channel, no intent (the screen closed)
// cancels, and an intent without an id is an error.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    public static final String LOGIN_ACTION = "com.linecorp.linesdk.LOGIN";
    private static Context loginContext;
    private static String loginChannelId;

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        loginContext = context.getApplicationContext();
        loginChannelId = channelId;
        return new Intent(LOGIN_ACTION).putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        String userId = intent.getStringExtra("id");
        if (userId == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, new LineApiError("The sign-in screen returned no account."));
        }
        store(loginContext, loginChannelId).edit().putString("id", userId)
                .putString("name", intent.getStringExtra("name")).putString("picture", intent.getStringExtra("picture")).apply();
        return new LineLoginResult(LineApiResponseCode.SUCCESS, getSignedInProfile(loginContext, loginChannelId), null);
    }

    /** The profile that the last sign-in of the channel kept on this device, or null. */
    public static LineProfile getSignedInProfile(Context context, String channelId) {
        SharedPreferences store = store(context, channelId);
        String userId = store.getString("id", null);
        if (userId == null) {
            return null;
        }
        String picture = store.getString("picture", null);
        return new LineProfile(userId, store.getString("name", null), picture == null ? null : Uri.parse(picture));
    }

    private static SharedPreferences store(Context context, String channelId) {
        return context.getSharedPreferences("linesdk." + channelId, Context.MODE_PRIVATE);
    }
}
