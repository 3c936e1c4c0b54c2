// Stand-in for com.stripe.android.model.Card (Stripe Android SDK), written from the app's calls
// (PaymentForm: new Card(number, expMonth, expYear, cvc) and validateCard()).
// validateCard() really checks the card: Luhn digits, month 1-12, expiry not past, 3- or 4-digit CVC.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    private boolean validateNumber() {
        if (number == null) {
            return false;
        }
        String digits = number.replace(" ", "").replace("-", "");
        if (!digits.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    private boolean validateExpiryDate() {
        if (expMonth == null || expMonth < 1 || expMonth > 12 || expYear == null || expYear < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = expYear;
        if (year < 100) {
            // two-digit year: in the current century
            year += now.get(Calendar.YEAR) / 100 * 100;
        }
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        // the card is valid until the end of its expiry month
        return year > currentYear || (year == currentYear && expMonth >= currentMonth);
    }

    private boolean validateCVC() {
        return cvc != null && cvc.trim().matches("[0-9]{3,4}");
    }
}
