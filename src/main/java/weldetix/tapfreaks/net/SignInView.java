/*
 * Runs the email-and-password sign-in screen and hands off to Facebook login, registration or
 * password recovery. onCreate binds views and listeners only when a network is available;
 * otherwise it shows a dialog whose Ok button closes the screen. A sign-in tap posts the
 * credentials to the login service. A successful reply is turned into a UserBean, which is stored
 * in GlobalsBean and shared preferences, and then two more requests start: the token update and
 * the address load. Only the address callback moves on, filling the global address list and
 * opening HomeView as the root of a fresh task.
 */
package weldetix.tapfreaks.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import weldetix.tapfreaks.net.Beans.AddressBean;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.UserBean;
import weldetix.tapfreaks.net.Util.UserSharedPreferences;
import weldetix.tapfreaks.net.helper.Params;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInView extends Activity {
    /**
     * These view fields are assigned only by initComps, so they stay null when onCreate takes the
     * no-network branch.
     */
    EditText userName, password;
    TextView createAccount,tv_forget_password;
    Button SignIn,btn_fb;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_view);
        // Kept as a Context for the listeners and request callbacks, which cannot use this to mean
        // the activity.
        context = this;
        // Listeners exist only if this branch runs; on the other branch, the dialog is the only
        // control wired up.
        if(GlobalsBean.isNetworkAvailable(this)) {
            initComps();
            setFunctions();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Check your internet Connection and try again");
            // A cancelable dialog can also be dismissed with back, which skips the Ok handler, so
            // the activity stays open with no listeners set.
            builder.setCancelable(true);

            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    }
            );
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Must run before setFunctions, which attaches listeners to the references found here.
     */
    public void initComps() {
        userName = (EditText) findViewById(R.id.userName);
        password = (EditText) findViewById(R.id.password);
        createAccount = (TextView) findViewById(R.id.createAccountTextView);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        SignIn = (Button) findViewById(R.id.singnInButtonSignInView);
        btn_fb = (Button) findViewById(R.id.btn_fb2);
    }

    public void setFunctions() {
        SignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source is saved as custom before the network and field checks, so even a
                // rejected tap records it.
                SharedPrefencesGlobalBean.saveData(SignInView.this,"loginFrom","custom");
                if(GlobalsBean.isNetworkAvailable(context)) {
                    // The only validation is that both fields are non-empty; a single character in
                    // each is enough to send the request.
                    if ((userName.getText().length() > 0) && (password.getText().length() > 0)) {
                        // The panel shown here is hidden at the start of the login callback in
                        // signInRequest.
                        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                        signInRequest(userName.getText().toString(), password.getText().toString());
                    } else {
                        GlobalsBean.showAlert(SignInView.this,"Please fill all fields properly");
                    }
                }
                else
                {
                    Toast.makeText(context,"Please Check your internet Connection and try again",Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(GlobalsBean.isNetworkAvailable(context)) {
                    // Unlike the sign-in button, the fb source is recorded only after the network
                    // check passes.
                    SharedPrefencesGlobalBean.saveData(SignInView.this,"loginFrom","fb");
                    startActivity(new Intent(SignInView.this, FBLOGIN.class));
                    // Finishing here removes this screen from the back stack, so back from FBLOGIN
                    // does not return to it.
                    SignInView.this.finish();
                }
                else
                {
                    Toast.makeText(context,"Please Check your internet Connection and try again",Toast.LENGTH_SHORT).show();
                }
            }
        });
        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SignInView.this, ActivityRegisterOption.class);
                startActivity(i);
                // Finishing here means back from registration does not return to sign-in.
                finish();
            }
        });

        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so back from password recovery returns to it.
                startActivity(new Intent(context,ActivityRequestPassword.class));
            }
        });
    }

    //    webservice call to get sign in
    public boolean signInRequest(final String email, final String password) {
        // The one-element array lets the anonymous callback write to a value captured from this
        // method, since a captured local must be effectively final; the method returns whatever
        // the element holds when it reaches the return.
        Log.d("TAG", "signing in...");
        // Supplies the player id that is sent with the login request.
        UserSharedPreferences preferences = new UserSharedPreferences(context,"");
        // The device's ANDROID_ID is sent as device_id with the credentials.
        final String device_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        final boolean[] status = {false};
        HttpAgent.post(GlobalsBean.SERVICE_URL + "login/" )
                .queryParams("email", email, "password", password, "player_id", preferences.getplayerid(),"device_id",device_id,"platform","android")
                .goString( new StringCallback() {
                    @Override
                    protected void onDone(boolean success, String stringResults ) {
                        try {
                            // The panel is hidden before any parsing, so it goes away on every
                            // outcome, including a JSONException.
                            SignInView.this.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                            Log.d("stringResults", " success" + success);
                            // A failed request or a null body shows the connection message, not
                            // the invalid-credentials alert.
                            if (success && stringResults != null) {
                                JSONObject jObj = new JSONObject(stringResults);

                                String loginStatus = jObj.getString("status");
                                // The comparison ignores case, so SUCCESS also passes; any other
                                // value, for example failed, shows the invalid-credentials alert.
                                if (loginStatus.equalsIgnoreCase("success")) {
                                    JSONArray dataArray = jObj.getJSONArray("data");
                                    UserBean userBean = userFromLogin(dataArray, password);
                                    // source_id must be set before loadAddressesFromServer, which
                                    // receives it as its argument.
                                    GlobalsBean.source_id = userBean.getId();
                                    SharedPrefencesGlobalBean.saveUserLocalObject(SignInView.this, userBean);
                                    // Both requests start together; HomeView is opened only from
                                    // the address callback, so navigation does not wait for the
                                    // token reply.
                                    createUserToken(userBean.getId(), Params.device_token);
                                    loadAddressesFromServer(GlobalsBean.source_id);
                                } else {
                                    GlobalsBean.showAlert(SignInView.this,"Invalid User name or Password!!");
                                    status[0] = false;
                                }
                            } else {
                                Toast.makeText(SignInView.this, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GlobalsBean.showAlert(SignInView.this, GlobalsBean.REPLY_ERROR);
                        }
                    }
                });
        return status[0];
    }

    // the user that the backend's login/ reply holds, with the password it was asked with
    public static UserBean userFromLogin(JSONArray dataArray, String password) throws JSONException {
        // Each array element overwrites the same bean, so with two elements the second one's
        // values win, and an empty array returns a bean with no setters called. A missing key
        // throws JSONException to the caller. Because the password is joined to an empty string, a
        // null password is stored as the text null.
        UserBean userBean = new UserBean();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject dataObject = dataArray.getJSONObject(i);
            userBean.setId(dataObject.getString("id"));
            userBean.setFirst_name(dataObject.getString("first_name"));
            userBean.setLast_name(dataObject.getString("last_name"));
            userBean.setEmail(dataObject.getString("email"));
            userBean.setImage(dataObject.getString("image"));
            userBean.setPhone(dataObject.getString("phone"));
            userBean.setPassword("" + password);
            userBean.setCard_cvc(dataObject.getString("card_cvc"));
            userBean.setCard_date(dataObject.getString("card_date"));
            userBean.setCard_no(dataObject.getString("card_no"));
            userBean.setPostal_code(dataObject.getString("postal_code"));
            userBean.setOffer_status(dataObject.getString("offer_status"));
            userBean.setStreet(dataObject.getString("street"));
            userBean.setSuite(dataObject.getString("suite"));
            userBean.setCity(dataObject.getString("city"));
            userBean.setProvince(dataObject.getString("province"));
        }
        return userBean;
    }

    //webservice to create usertoken
    public boolean createUserToken(final String userID, final String deviceToken){
        // GETs the update_user_token service with the user id, the device token from Params and
        // type 1.
        Log.d("TAG", "updatingToken...");
        final boolean[] status = {false};
        HttpAgent.get(GlobalsBean.SERVICE_URL + "/update_user_token" )
                .queryParams("id", userID, "device_token", deviceToken,"type","1")
                .goString( new StringCallback() {
                    @Override
                    protected void onDone(boolean success, String stringResults ) {
                        // A failed request or a JSONException does not reach the user; only the
                        // stack trace is printed.
                        if (success) {
                            try {
                                JSONObject jObj = new JSONObject(stringResults);
                                jObj.getString("status").equalsIgnoreCase("success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        return status[0];
    }
    //load addresses from server
    public boolean loadAddressesFromServer(final String sourceID){
        // The reply decides whether sign-in finishes, since only the success path below starts
        // HomeView.
        Log.d("TAg","loading address...");
        final boolean[] status = {false};
        HttpAgent.get(GlobalsBean.SERVICE_URL + "address/" )
                .queryParams("source_id", sourceID)
                .goString(new StringCallback() {
                    @Override
                    protected void onDone(boolean success, String stringResults) {
                        if (success) {
                            try {
                                JSONObject jObj = new JSONObject(stringResults);
                                Log.d("TAG", jObj.toString());
                                // This String hides the enclosing boolean array of the same name
                                // for the rest of the callback.
                                String status = jObj.getString("status");
                                if (status.equalsIgnoreCase("success")) {
                                    // The list is cleared only on success, so a failed reply keeps
                                    // the previous addresses, and a repeat sign-in does not add
                                    // duplicates.
                                    GlobalsBean.addressBeanArrayList.clear();
                                    Log.d("TAG", "" + jObj);
                                    JSONArray dataArray = jObj.getJSONArray("data");
                                    Log.d("TAG", "" + dataArray);
                                    // A missing key in any element throws before navigation and
                                    // leaves the list holding only the elements read so far.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.getJSONObject(i);
                                        AddressBean addBean = new AddressBean();
                                        addBean.setId(dataObject.getString("id"));
                                        addBean.setUser_id(dataObject.getString("user_id"));
                                        addBean.setStreet(dataObject.getString("street"));
                                        addBean.setCity(dataObject.getString("city"));
                                        addBean.setState(dataObject.getString("state"));
                                        addBean.setPlot_number(dataObject.getString("plot_number"));
                                        addBean.setType(dataObject.getString("type"));
                                        addBean.setInstruction(dataObject.getString("instruction"));
                                        addBean.setLat(dataObject.getString("lat"));
                                        addBean.setLng(dataObject.getString("lng"));
                                        addBean.setActive_status(dataObject.getString("active_status"));
                                        addBean.setStatus(dataObject.getString("status"));
                                        GlobalsBean.addressBeanArrayList.add(addBean);
                                    }
                                    Intent intent = new Intent(SignInView.this, HomeView.class);
                                    // CLEAR_TASK together with NEW_TASK removes every activity in
                                    // the task, so HomeView becomes the root and back cannot reach
                                    // sign-in or splash.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // If the reply has no reason key, the JSONException path shows
                                    // the generic error instead.
                                    GlobalsBean.showAlert(SignInView.this, jObj.getString("reason"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                GlobalsBean.showAlert(SignInView.this, GlobalsBean.REPLY_ERROR);
                            }
                        } else {
                            // A failed address request leaves the user signed in and stored but
                            // still on this screen.
                            Toast.makeText(SignInView.this, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        return status[0];
    }


    /**
     * These lifecycle overrides only call the superclass and add no behavior.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
