// Stand-in for the Zopim chat SDK's entry point (not served here): only the members the app calls. It
// keeps the account key and the visitor; the chat server is not rebuilt.
package com.zopim.android.sdk.api;

import android.util.Log;

import com.zopim.android.sdk.model.VisitorInfo;

public final class ZopimChat {
    private static String accountKey;
    private static VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    public static void init(String key) {
        accountKey = key;
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
        Log.i("ZopimChat", "visitor " + info.getName());
    }

    public static String getAccountKey() {
        return accountKey;
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }
}
