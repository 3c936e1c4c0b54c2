// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK), written from the app's calls
// (HomeView: FacebookSdk.sdkInitialize(Context)). Nothing to set up here, so it does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
