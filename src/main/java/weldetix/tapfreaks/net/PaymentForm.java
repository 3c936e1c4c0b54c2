/*
 * Checkout screen that either reuses a saved card or takes a newly typed one, then submits the
 * pending order. onCreate sets up Hawk storage, the header, the card fields and their listeners.
 * It then switches the fields into saved-card mode when Hawk holds data. Submit takes one of two
 * paths: a saved card sends the order with no token, while a typed card is checked and sent to
 * Stripe for a token before the order goes out with that token. Both paths fill requestJson from
 * static order fields in setRequestJson, then send it with placeOrderRequest, which clears stored
 * orders and returns to HomeView on success.
 */
package weldetix.tapfreaks.net;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.helper.Params;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentForm extends AppCompatActivity {

    EditText cardNumber, cardExpMonth, cardExpYear, cardCVC;
    ImageView editCardInfo;
    Button submitButton;
    Card card;
    /**
     * Set to "BACK" when the delete key is pressed in the card number field, so the watcher skips
     * inserting spaces; the watcher resets it to "0" after each change.
     */
    String keyboardStatus = "0";

    /*Storage Data*/
    public static String Address;
    /**
     * Like Address, these static order details are only read in this class, by setRequestJson, so
     * they must hold values before the user submits.
     */
    public static String Description;
    public static String pickUpDate;
    public static String pickUpTime;
    public static String dropOffDate;
    public static String dropOffTime;
    /**
     * Scratch values rewritten for each order inside setRequestJson's loop; after the loop they
     * hold the last order's count and unit price.
     */
    float items = 0,amount = 0;


    /**
     * Orders to send; setRequestJson reads it without a null check and needs at least one entry.
     */
    public static ArrayList<OrdersBeanLocal> ordersBeanLocalArrayList;
    /**
     * Request body shared by setRequestJson, which writes it, and placeOrderRequest, which sends
     * it, so the writer must run first on both submit paths.
     */
    public static String requestJson;     /*   NONTOK  ||  TOKEN   */
    /**
     * Token id from the last successful Stripe call; only the token form of the request includes
     * it.
     */
    public static String stripeToken;
    boolean placeOrder = false;
    public static float totalAmount;





    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_form);
        findViewById(R.id.rl_item_count).setVisibility(View.GONE);
        // Hawk must be built before settingData calls Hawk.count and Hawk.get.
        Hawk.init(this).build();

        // initNavBar must run before initComps because it assigns editCardInfo, which initComps
        // gives a click listener.
        initNavBar();
        initComps();
        // Runs last because it disables and fills the views that initComps looks up.
        settingData();
    }




    public void initComps()
    {
        cardNumber      = findViewById(R.id.cardNumber);
        cardExpMonth    = findViewById(R.id.cardExpiryMonth);
        cardExpYear     = findViewById(R.id.cardExpiryYear);
        cardCVC         = findViewById(R.id.cardCVC);
        submitButton    = (Button) findViewById(R.id.submitButton);

        // Returns the form to manual entry by re-enabling every field and clearing the month, year
        // and CVV placeholders, so the saved-card branch of submit matches again only if those are
        // refilled while the number stays empty.
        editCardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cardNumber.setEnabled(true);
                cardCVC.setEnabled(true);
                cardExpMonth.setEnabled(true);
                cardExpYear.setEnabled(true);

                cardCVC.setText("");
                cardCVC.setHint("CVV");
                cardNumber.setHint("Card Number");
                cardExpMonth.setText("");
                cardExpMonth.setHint("Expiry Month");
                cardExpYear.setText("");
                cardExpYear.setHint("Expiry Year");
            }
        });

        // Returning false lets the delete key still reach the field; the listener only marks the
        // coming text change as a deletion.
        cardNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_DEL)
                {
                    keyboardStatus = "BACK";

                }
                return false;
            }
        });




        // Inserts a space after each group of four digits while typing: four digits make length 4
        // and a space makes 5, four more make 9 then 10, four more make 14 then 15, giving 1234
        // 5678 9012 3456 at 19 characters.
        cardNumber.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // While deleting, no space is added, so the user can back over a separator without
                // it coming straight back.
                if (keyboardStatus.equals("BACK"))
                    return;
                if (s.length() ==4 )
                {

                    // append fires this watcher again with length 5, which matches no case, so the
                    // nested call adds nothing.
                    cardNumber.append(" ");
                }
                else if (s.length() ==9 )
                {

                    cardNumber.append(" ");
                }
                else if (s.length() ==14 )
                {
                    cardNumber.append(" ");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after each edit, including the one made by append, so a deletion suppresses
                // spacing for that single change only.
                keyboardStatus = "0";

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*       Saved card: order is placed without a new token       */
                if (cardNumber.getHint().length() > 2 && cardNumber.getText().length() == 0 && cardExpMonth.getText().length() >1 && cardExpYear.getText().length() > 1 && cardCVC.getText().length() > 2)
                {
                    findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                    setRequestJson("nontok");
                    placeOrderRequest();

                }
                else if (cardNumber.getText().length() > 2 && cardExpMonth.getText().length() >0 && cardExpYear.getText().length() > 1 && cardCVC.getText().length() > 2)
                {

                    try
                    {
                         // parseInt throws on non-numeric month or year text; the catch below only
                         // logs the exception, so the user sees no alert in that case.
                         card = new Card(cardNumber.getText().toString(), Integer.parseInt(cardExpMonth.getText().toString()), Integer.parseInt(cardExpYear.getText().toString()), cardCVC.getText().toString());
                        // Stripe's local check of the card fields; the network call for a token is
                        // made only when it passes.
                        if(card.validateCard())
                        {
                            placeOrder = true;
                            if(placeOrder)
                            {

                                placeOrder = false;
                                findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                                generateTokenFromCard();
                            }
                        }
                        else
                        {
                            GlobalsBean.showAlert(PaymentForm.this, "Please Enter Valid Information");
                        }
                    } catch (Exception e) {

                        Log.d("TAG", ""+e.toString());
                    }
                }
                else
                {
                    GlobalsBean.showAlert(PaymentForm.this, "Please Fill All Fields Properly");
                }

            }
        });
    }


    private void settingData()
    {
    	/*
		If Hawk have data then set stripe info in fields
		If Hawk doesn't have data just leave the fields empty  */
        if (Hawk.count() > 0)
        {
            // The fields stay disabled until the edit icon re-enables them.
            cardNumber.setEnabled(false);
            cardCVC.setEnabled(false);
            cardExpMonth.setEnabled(false);
            cardExpYear.setEnabled(false);

            editCardInfo.setVisibility(View.VISIBLE);

            // The masked number goes in the hint rather than the text, so the number text stays
            // empty, which is what submit's saved-card branch checks. A cardNo entry must exist
            // whenever Hawk is non-empty, because its value is dereferenced with toString.
            cardNumber.setHint("**** **** **** "+ Hawk.get("cardNo").toString());
            cardExpYear.setText("**");
            cardExpMonth.setText("**");
            cardCVC.setText("***");
        }

    }


    /**
     * Sets up the shared header for this screen so that only the title shows. editCardInfo is
     * looked up here rather than in initComps.
     */
    public void initNavBar()
    {
        final TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        editCardInfo = (ImageView) findViewById(R.id.iv_edit_info);
        findViewById(R.id.headerImage).setVisibility(View.GONE);
        findViewById(R.id.headerTitle).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_cart).setVisibility(View.GONE);
        findViewById(R.id.btn_signout).setVisibility(View.GONE);




        headerTitle.setText("Payment");
    }


    /**
     * Asks Stripe asynchronously for a token for the card built in submit. On success the id goes
     * into stripeToken and the token form of the order is built and sent. On error the loading
     * panel is hidden and the message is shown in a toast.
     */
    public void generateTokenFromCard()
    {



        try {


            Stripe stripe_obj = new Stripe(PaymentForm.this);
            stripe_obj.setDefaultPublishableKey("YOUR_STRIPE_PUBLISHABLE_KEY");

            stripe_obj.createToken(
                    card,
                    new TokenCallback() {
                        public void onSuccess(Token token)
                        {
                            Log.d("TAG","Token Id : "+token.getId());
                            stripeToken = token.getId();

                            try
                            {
                                setRequestJson("token");
                                placeOrderRequest();
                            }
                            catch (Exception e)
                            {
                                Log.d("TAG",""+e.toString());
                            }
                        }
                        public void onError(Exception error)
                        {
                            // Failure is the only path that hides the loading panel here; on
                            // success placeOrderRequest hides it when the server replies.
                            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Error : " + error.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    });
        }catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "ExcepTion "+e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }



    /**
     * Builds the order body into requestJson, with one service entry per order. tokenType "nontok"
     * leaves out the token field, and any other value adds stripeToken. Address, description,
     * titles and voucher code go through JSONObject.quote, so their quotes and backslashes are
     * escaped; the other values are placed inside quotes exactly as they are.
     */
    public void setRequestJson(String tokenType)
    {

        Log.e("request", "va"+tokenType);

        /*             Adding List Data Array                 */
        String services = "";
        for (int i = 0; i < ordersBeanLocalArrayList.size(); i++)
        {
            OrdersBeanLocal order = ordersBeanLocalArrayList.get(i);
            // The pattern removes every character that is not a digit or dot, and any dot not
            // followed by a digit, so "3 items" gives 3 and "$12.50" gives 12.50. Text with no
            // digits becomes empty, and Float.valueOf then throws.
            items = Float.valueOf(order.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            // The stored amount is the line total, so the unit price is total over count: "$10.00"
            // for 2 items gives 5.0, and unit_total_amount below multiplies back to 10.0. A count
            // of 0 gives Infinity, or NaN when the amount is also 0, because float division does
            // not throw.
            amount = Float.valueOf(order.getAmmount().replaceAll("[^\\d.]+|\\.(?!\\d)", ""))/Float.valueOf(order.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            services = services +"{\"sr_id\": \""+order.getService_id()+"\",\"sr_title\": "+JSONObject.quote(order.getTitle())+",\"unit_price_at_order\": \""+ (amount)+"\",\"unit_qty\": \"" + items + "\",\"unit_total_amount\": \""+ (amount*items) +"\"}"+",";
        }
        // Drops the comma after the last entry. With an empty list, services is empty and
        // substring(0, -1) throws, so at least one order is required.
        services = services.substring(0, services.length() - 1);

        if(tokenType.equals("nontok"))
        {
            requestJson        = "{\"data\": [{\"cus_id\": \""+GlobalsBean.source_id+"\",\"delivery_address\": "+JSONObject.quote(Address)+",\"address_id\": \""+Params.my_custom_id+"\",\"delivery_lat\": \""+Params.user_lat+"\",\"delivery_lng\": \""+Params.user_lng+"\",\"user_feedback_msg\": \"\",\"user_feedback_rating\": \"\",\"pickup_time\": \""+pickUpTime+"\",\"pickup_date\": \""+pickUpDate+"\",\"dropoff_time\": \""+dropOffTime+"\",\"dropoff_date\": \"" + dropOffDate + "\",\"ord_description\": "+JSONObject.quote(Description)+",\"order_total_amt\": \""+Params.amountTotal+"\",\"grand_total\": \"" + Params.amountGrandTotal + "\",\"discount_code\": " + JSONObject.quote(Params.voucher_code) + ",\"discount_amount\": \"" + Params.voucher_discount + "\",\"device_token\": \"" + Params.device_token + "\",\"services\": [" + services + "]}]}";
        }
        else
        {
            // Same body as the branch above, plus the token field.
            requestJson        = "{\"data\": [{\"cus_id\": \""+GlobalsBean.source_id+"\",\"delivery_address\": "+JSONObject.quote(Address)+",\"address_id\": \""+Params.my_custom_id+"\",\"delivery_lat\": \""+Params.user_lat+"\",\"delivery_lng\": \""+Params.user_lng+"\",\"user_feedback_msg\": \"\",\"user_feedback_rating\": \"\",\"pickup_time\": \""+pickUpTime+"\",\"pickup_date\": \""+pickUpDate+"\",\"dropoff_time\": \""+dropOffTime+"\",\"dropoff_date\": \"" + dropOffDate + "\",\"ord_description\": "+JSONObject.quote(Description)+",\"order_total_amt\": \""+Params.amountTotal+"\",\"grand_total\": \"" + Params.amountGrandTotal + "\",\"discount_code\": " + JSONObject.quote(Params.voucher_code) + ",\"discount_amount\": \"" + Params.voucher_discount + "\",\"token\": \""+stripeToken+"\",\"device_token\": \""+Params.device_token+"\",\"services\": ["+ services +"]}]}";
        }



        Log.d("AMNT","Params.amountTotal : "+Params.amountTotal);
        Log.d("AMNT","Params.amountGrandTotal : "+Params.amountGrandTotal);
        Log.d("AMNT","SERVICE : " + services);
        Log.d("AMNT","REQUEST JSON : "+requestJson);
    }




    /**
     * Sends requestJson as the json query parameter of a GET to new_order/ and handles the reply
     * in the callback. The method returns before the callback runs, and status is only ever set to
     * false, so it returns false.
     */
    public boolean placeOrderRequest()
    {
        final boolean[] status = {false};
        HttpAgent.get(GlobalsBean.SERVICE_URL + "new_order/").queryParams("json", requestJson).goString(new StringCallback()
        {
            @Override
            protected void onDone(boolean success, String finalresult)
            {
                // Hidden first, so every outcome, including parse failures, clears the spinner.
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                if (success)
                {
                    JSONObject json = null;
                    try
                    {
                        Log.d("TAG",""+finalresult);

                        json = new JSONObject(finalresult);

                        if (json.getString("status").equalsIgnoreCase("success"))
                        {
                            Log.e("Main OBJ: ", "" + json);
                            Log.e("Data OBJ: ", "" + json.getJSONArray("data"));

                            // After a successful order the voucher discount is reset and the
                            // stored orders are removed, so the next order starts empty.
                            Params.voucher_discount = 0;

                            SharedPrefencesGlobalBean.removeAllOrdersObject(PaymentForm.this);


                            Intent intent = new Intent(PaymentForm.this, HomeView.class);
                            // With CLEAR_TOP, if HomeView is already in the stack it comes to the
                            // front and the screens above it are removed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            // The server's reason text is shown as the confirmation message before
                            // this screen closes.
                            Toast.makeText(PaymentForm.this, json.getString("reason"), Toast.LENGTH_LONG).show();
                            PaymentForm.this.finish();
                        }
                        else
                        {
                            GlobalsBean.showAlert(PaymentForm.this, json.getString("reason"));
                            status[0] = false;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        GlobalsBean.showAlert(PaymentForm.this, GlobalsBean.REPLY_ERROR);
                    }
                    catch (NullPointerException e)
                    {
                        // A NullPointerException while reading the reply only prints a stack
                        // trace; the user gets no message.
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(PaymentForm.this, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return status[0];
    }

}
