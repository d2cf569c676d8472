// Stand-in for the LINE SDK (sign-in is not rebuilt): the API client. It answers from the profile that
// the last sign-in of its channel kept on this device, or with an error when nobody is signed in.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;

public interface LineApiClient {
    LineApiResponse<LineProfile> getProfile();
}
