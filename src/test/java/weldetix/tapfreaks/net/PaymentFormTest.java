/*
 * Exercises the card payment screen with a two-shirt cart, filling the static fields and building
 * a fresh PaymentForm before each test. Card checks are run through alerts, and a declined card
 * must leave both the cart and the backend's order list as they were. An issued token must place
 * the order, empty the cart and return to home. The last test rebuilds the screen with a saved
 * card number and reads the request body kept in PaymentForm.requestJson; token issuing is
 * switched off after each test.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.app.Dialog;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;
import com.stripe.android.Stripe;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.helper.JSONParser;
import weldetix.tapfreaks.net.helper.Params;

@RunWith(RobolectricTestRunner.class)
public class PaymentFormTest {
    static final String INVALID = "Please Enter Valid Information";
    PaymentForm activity;

    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
        // Two shirts at 4.99 make the 9.98 used as amountTotal below.
        inCart("Shirt", "1", "4.99", 2);
        // the statics CheckOutView and ActivityCart hand on
        PaymentForm.ordersBeanLocalArrayList = SharedPrefencesGlobalBean.getAllOrdersObject(GlobalsBean.mContext);
        PaymentForm.Address = "100 Queen St W";
        PaymentForm.Description = "";
        PaymentForm.pickUpDate = "Mon 14 Dec 2026";
        PaymentForm.pickUpTime = "9:00 - 10:00AM";
        PaymentForm.dropOffDate = "Wed 16 Dec 2026";
        PaymentForm.dropOffTime = "5:00 - 6:00PM";
        // Cleared so that no token from another test is on hand at submit.
        PaymentForm.stripeToken = null;
        Params.my_custom_id = "1";
        Params.user_lat = "43.6534";
        Params.user_lng = "-79.3841";
        Params.amountTotal = "9.98";
        Params.amountGrandTotal = "11.28";
        Params.voucher_code = "";
        Params.voucher_discount = 0;
        activity = Robolectric.buildActivity(PaymentForm.class).setup().get();
    }

    @After
    public void resetStripe() {
        // Off is the state the decline test relies on.
        Stripe.setIssueTokens(false);
    }

    private void pay(String number, String month, String year, String cvc) {
        ((EditText) activity.findViewById(R.id.cardNumber)).setText(number);
        ((EditText) activity.findViewById(R.id.cardExpiryMonth)).setText(month);
        ((EditText) activity.findViewById(R.id.cardExpiryYear)).setText(year);
        ((EditText) activity.findViewById(R.id.cardCVC)).setText(cvc);
        activity.findViewById(R.id.submitButton).performClick();
    }

    private String alertFor(String number, String month, String year, String cvc) {
        // The alert from the previous check is dismissed first, so awaitAlert reports the one this
        // submit raises.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null) {
            shown.dismiss();
        }
        pay(number, month, year, cvc);
        return awaitAlert();
    }

    private static JSONArray demoOrders() throws Exception {
        // Lists user 1's orders from the backend; comparing its length before and after a payment
        // shows whether an order was placed.
        return new JSONParser().makeHttpRequest(GlobalsBean.SERVICE_URL + "orders/", "GET",
                Arrays.asList(new BasicNameValuePair("user_id", "1"))).getJSONArray("data");
    }

    @Test
    public void cardChecksGetTheirAlerts() {
        // A two-digit CVC counts as an unfilled field, and so does an empty number.
        assertEquals("Please Fill All Fields Properly", alertFor("4242424242424242", "12", "2099", "12"));
        assertEquals("Please Fill All Fields Properly", alertFor("", "12", "2099", "123"));
        // Each of these lines breaks one part: the last digit of the number, month 13, a 2020
        // expiry, and a letter in the CVC.
        assertEquals(INVALID, alertFor("4242424242424241", "12", "2099", "123"));
        assertEquals(INVALID, alertFor("4242424242424242", "13", "2099", "123"));
        assertEquals(INVALID, alertFor("4242424242424242", "1", "2020", "123"));
        assertEquals(INVALID, alertFor("4242424242424242", "12", "2099", "12a"));
        // None of the checks opened another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unpaidCardShowsTheErrorAndPlacesNoOrder() throws Exception {
        int before = demoOrders().length();
        pay("4242424242424242", "12", "2099", "123");
        assertTrue(awaitToast().startsWith("Error : Your card was declined"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The declined payment keeps the single shirt entry in the cart.
        assertEquals(1, SharedPrefencesGlobalBean.getAllOrdersObject(activity).size());
        assertEquals(before, demoOrders().length());
    }

    @Test
    public void issuedTokenPlacesTheOrderEmptiesTheCartAndOpensHome() throws Exception {
        Stripe.setIssueTokens(true);
        EditText number = activity.findViewById(R.id.cardNumber);
        // Appending one digit at a time lets the field regroup the digits as they arrive, giving
        // the spaced form checked next.
        for (char digit : "5555555555554444".toCharArray()) {
            number.append(String.valueOf(digit));
        }
        assertEquals("5555 5555 5555 4444", number.getText().toString());
        pay(number.getText().toString(), "12", "2099", "123");
        assertEquals(HomeView.class.getName(), awaitStarted(activity).getComponent().getClassName());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Your order has been placed. Order ID: FF"));
        assertTrue(SharedPrefencesGlobalBean.getAllOrdersObject(activity).isEmpty());
        JSONObject placed = demoOrders().getJSONObject(0);
        // The order id is the last word of the toast, and the first entry of the backend list is
        // taken as the order just placed.
        assertEquals(toast.substring(toast.lastIndexOf(' ') + 1), placed.getString("order_number"));
        assertEquals("Mon 14 Dec 2026", placed.getString("pickup_date"));
        // These are the 2 items and the 9.98 total from the two shirts set up in start.
        assertEquals("2", placed.getString("total_items"));
        assertEquals("9.98", placed.getString("total"));
    }

    @Test
    public void savedCardOrderSendsNoEarlierTokenAndKeepsQuotesInTheDescription() throws Exception {
        // A stale token left on the static must not end up in the new request.
        PaymentForm.stripeToken = "tok_used_by_an_earlier_order";
        PaymentForm.Description = "Ring twice, \"side\" door";
        // The card number is stored before the screen is rebuilt, so the new instance starts with
        // a saved card and is submitted without filling card fields.
        Hawk.init(activity).build();
        Hawk.put("cardNo", "4242");
        activity = Robolectric.buildActivity(PaymentForm.class).setup().get();
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(HomeView.class.getName(), awaitStarted(activity).getComponent().getClassName());
        JSONObject sent = new JSONObject(PaymentForm.requestJson).getJSONArray("data").getJSONObject(0);
        assertFalse(sent.has("token"));
        // Quotes in the description survive as part of a valid JSON string.
        assertEquals("Ring twice, \"side\" door", sent.getString("ord_description"));
    }
}
