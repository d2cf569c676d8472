// Stand-in for the Facebook login SDK (sign-in is not rebuilt): the token of the signed-in account.
package com.facebook;

public final class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
