// Stand-in for com.stripe.android.TokenCallback (Stripe Android SDK), written from the app's calls
// (PaymentForm subclasses it anonymously with onSuccess(Token) and onError(Exception)).
package com.stripe.android;

import com.stripe.android.model.Token;

public abstract class TokenCallback {

    public abstract void onError(Exception error);

    public abstract void onSuccess(Token token);
}
