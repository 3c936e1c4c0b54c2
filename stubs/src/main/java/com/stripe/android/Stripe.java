// Stand-in for com.stripe.android.Stripe (Stripe Android SDK), written from the app's calls
// (PaymentForm: new Stripe(Context), setDefaultPublishableKey(String), createToken(Card, TokenCallback)).
// Card payments are a billing service that cannot be reached here: createToken answers onError (card
// declined, nothing paid) unless a test has called Stripe.setIssueTokens(true); then it answers
// onSuccess with a new "tok_..." token. Both answers are posted to the main thread.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {

    private static boolean issueTokens;

    public Stripe(Context context) {
    }

    public static void setIssueTokens(boolean issue) {
        issueTokens = issue;
    }

    public void setDefaultPublishableKey(String publishableKey) {
    }

    public void createToken(Card card, final TokenCallback callback) {
        final boolean issue = issueTokens;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (issue) {
                    callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24)));
                } else {
                    callback.onError(new Exception("Your card was declined: no payment service is reachable, the order is unpaid."));
                }
            }
        });
    }
}
