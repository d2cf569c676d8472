// Stand-in for the LINE SDK (sign-in is not rebuilt): builds the API client of a channel.
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

public class LineApiClientBuilder {
    private final Context context;
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient() {
            @Override
            public LineApiResponse<LineProfile> getProfile() {
                // Reads the profile that the last sign-in kept on this device and calls no server,
                // unlike the LINE SDK.
                LineProfile profile = LineLoginApi.getSignedInProfile(context, channelId);
                if (profile == null) {
                    return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("Nobody is signed in."));
                }
                return LineApiResponse.createAsSuccess(profile);
            }
        };
    }
}
