// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK), written from the app's calls
// (the FBLOGIN screen signs in and out through it). There is no Facebook account on this machine:
// logIn answers onCancel, unless a test has called setTestProfile(Profile) to set a signed-in profile.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.Profile;

public class LoginManager {

    private static LoginManager instance;
    private static Profile testProfile;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static void setTestProfile(Profile profile) {
        testProfile = profile;
    }

    public void logIn(Activity activity, final FacebookCallback<Profile> callback) {
        final Profile profile = testProfile;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    callback.onCancel();
                } else {
                    Profile.setCurrentProfile(profile);
                    callback.onSuccess(profile);
                }
            }
        });
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
