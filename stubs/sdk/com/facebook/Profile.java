// Stand-in for the Facebook login SDK (sign-in is not rebuilt): the profile of the signed-in account,
// as the sign-in screen gave it.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile currentProfile;
    private final String name;
    private final Uri pictureUri;

    public Profile(String name, Uri pictureUri) {
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }

    /** The sign-in screen gives one picture, whatever the size asked for. */
    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri;
    }
}
