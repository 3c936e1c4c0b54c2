/*
 * Sends a support message. The user picks an issue type from a fixed list and types text, and the
 * send button issues a GET request to the add_user_message endpoint with the user id, the current
 * order number from Params, the issue and the message. The reply is handled in a callback that
 * hides the loading panel, shows the server's reason and, on success, clears the form. The header
 * provides a back button, a cart shortcut and the cart item badge, counted the same way as on the
 * checkout screen.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.helper.Params;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends AppCompatActivity {
    Button btn_send_message;
    EditText et_message;
    Context context;
    String order_id = null;
    Spinner dropDown;
    String[] items;
    String issue_type;
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        context = this;
        headerNavigation();

        // Initializing variables....
        dropDown = (Spinner) findViewById(R.id.selectIssueSpinner);
        et_message = findViewById(R.id.et_message);
        btn_send_message = findViewById(R.id.btn_send_message);

        // Populate Spinner Items..................................
        items = new String[]{"Order Placing", "General", "Dry Cleaning", "Drop Off", "Ironing", "Pickup", "Payments", "Washing", "Washing & Ironing"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, items);
        dropDown.setAdapter(adapter);
        // Index 0 is also where a successful send resets the spinner.
        dropDown.setSelection(0);


        btn_send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issue_type = (String) dropDown.getSelectedItem();
                message = et_message.getText().toString();
                // Firstly check whether message is not empty...............
                if (message.length() > 0)
                    sendMessageRequest(issue_type, message);
                else
                    GlobalsBean.showAlert(context, "Message is empty!");

            }
        });
    }

    /**
     * All four values travel as query parameters of a GET request; user_id comes from
     * GlobalsBean.source_id and order_id from Params.orderNumber.
     */
    public boolean sendMessageRequest(String issue_type, String message) {
        final boolean[] status = new boolean[1];
        HttpAgent.get(GlobalsBean.SERVICE_URL + "add_user_message/")
                .queryParams(
                        "user_id", GlobalsBean.source_id,
                        "order_id", Params.orderNumber,
                        "issue_title", issue_type,
                        "message", message
                ).goString(new StringCallback() {
            @Override
            protected void onDone(boolean success, String resultOrError) {
                // Hidden before anything else, so the panel goes away on success, server refusal,
                // bad JSON and network failure alike.
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                if (success) {
                    try {
                        JSONObject main = new JSONObject(resultOrError);
                        // The reply must be a JSON object whose status field decides the branch;
                        // its reason text is shown to the user in both branches.
                        if (main.getString("status").equalsIgnoreCase("success")) {
                            Log.e("Main OBJ: ", "" + main);
                            GlobalsBean.showAlert(context, main.getString("reason"));
                            // Clearing the text and resetting the issue type readies the form for
                            // a new message.
                            et_message.setText("");
                            dropDown.setSelection(0);

                        } else {
                            GlobalsBean.showAlert(context, main.getString("reason"));
                            status[0] = false;
                        }
                        Log.d("TAG", resultOrError);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not JSON, or that lacks status or reason, shows the
                        // generic REPLY_ERROR alert.
                        GlobalsBean.showAlert(context, GlobalsBean.REPLY_ERROR);
                    }
                } else {
                    // A false success means the request did not complete; the form keeps its text
                    // so the user can send again.
                    Toast.makeText(context, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return status[0];
    }

    public void headerNavigation() {
        ImageView btn_back = findViewById(R.id.btn_signout);
        ImageView cartIcon = (ImageView) findViewById(R.id.btn_cart);


        btn_back.setImageResource(R.drawable.navbackl);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUs.this.onBackPressed();
            }
        });

        // Finishes this screen before opening the cart, so going back from the cart does not
        // return to this instance.
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(context, ActivityCart.class));
            }
        });
        cartItemCount();


    }

    /**
     * Same badge logic as the checkout screen: sums the numeric part of each stored order's item
     * text with decimals truncated, hides the badge and voucher field when the cart is empty, and
     * ignores any exception.
     */
    public void cartItemCount() {
        try {
            int items = 0;
            ArrayList<OrdersBeanLocal> ordersBeanLocalArrayList;
            ordersBeanLocalArrayList = SharedPrefencesGlobalBean.getAllOrdersObject(context);
            if (ordersBeanLocalArrayList.size() > 0)
            {
                findViewById(R.id.rl_item_count).setVisibility(View.VISIBLE);
                for (int i = 0; i < ordersBeanLocalArrayList.size(); i++)
                    items += (int) Float.parseFloat(ordersBeanLocalArrayList.get(i).getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            }
            else {
                findViewById(R.id.rl_item_count).setVisibility(View.GONE);
                findViewById(R.id.et_voucher_code).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.tv_item_count)).setText(items + "");
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
