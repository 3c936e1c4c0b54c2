/*
 * Sends a password-reset request for an email address once it passes local checks, then shows the
 * backend's "reason" text as the result.
 */
package weldetix.tapfreaks.net;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;


import weldetix.tapfreaks.net.Beans.GlobalsBean;

import org.json.JSONException;
import org.json.JSONObject;
import weldetix.tapfreaks.net.helper.Utilities;

public class ActivityRequestPassword extends AppCompatActivity {
    EditText et_email;
    Button btn_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_password);
        Utilities.backHeader(this, "Forgot Password");

        et_email = (EditText) findViewById(R.id.et_email);
        btn_send = (Button) findViewById(R.id.btn_send);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so an address of only spaces counts as empty rather
                // than invalid.
                String email = et_email.getText().toString().trim();
                // The checks run in this order and only the first failure is shown: empty, then
                // format via RegisterationView.isValidEmailAddress, then network.
                if (email.length() == 0) {
                    GlobalsBean.showAlert(ActivityRequestPassword.this, "Please Enter Your Email Address");
                } else if (!RegisterationView.isValidEmailAddress(email)) {
                    GlobalsBean.showAlert(ActivityRequestPassword.this, "Please Enter Valid Email Address");
                } else if (GlobalsBean.isNetworkAvailable(ActivityRequestPassword.this)) {
                    requestPassword(email);
                } else {
                    Toast.makeText(ActivityRequestPassword.this, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // webservice call to send a password reset to the email
    public void requestPassword(String email) {
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        // This is a GET with the email as a query parameter; the loading panel covers the screen
        // until onDone.
        HttpAgent.get(GlobalsBean.SERVICE_URL + "forgot_password/")
                .queryParams("email", email)
                .goString(new StringCallback() {
                    @Override
                    protected void onDone(boolean success, String stringResults) {
                        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                        // A failed call and a null body both read as a lost connection.
                        if (success && stringResults != null) {
                            try {
                                JSONObject jObj = new JSONObject(stringResults);
                                // Only "reason" is read, so it is shown whether or not the backend
                                // reports success. A reply without it throws and shows REPLY_ERROR
                                // instead.
                                GlobalsBean.showAlert(ActivityRequestPassword.this, jObj.getString("reason"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                GlobalsBean.showAlert(ActivityRequestPassword.this, GlobalsBean.REPLY_ERROR);
                            }
                        } else {
                            Toast.makeText(ActivityRequestPassword.this, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
