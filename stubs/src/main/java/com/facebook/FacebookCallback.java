// Stand-in for com.facebook.FacebookCallback (Facebook Android SDK), written from the app's calls:
// the sign-in result LoginManager.logIn delivers to the FBLOGIN screen.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(Exception error);
}
