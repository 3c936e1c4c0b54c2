/*
 * Sign-up screen that collects a name, phone, email, password, referral code and an offers opt-in,
 * then registers the user with the server. The sign-up button checks connectivity and calls
 * registerUser. registerUser checks the fields in order, stops at the first failure with an alert,
 * and otherwise posts them together with the push player id and the device's ANDROID_ID. A success
 * reply fills a UserBean and moves on to SignInView; any other reply shows its reason or a generic
 * error. onActivityResult shows gallery and camera pictures in the profile thumbnail.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.io.IOException;
import java.util.regex.Pattern;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.UserBean;
import weldetix.tapfreaks.net.Util.UserSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterationView extends AppCompatActivity {

    /* User Info */
    EditText et_fname, et_lname, et_phone, et_email, et_password,et_referral_code;
    ImageView iv_user_thumb;
    Switch switch_offer;
    /**
     * The activity itself, set in initForm and used for the network check and toasts.
     */
    Context context;
    Button signUpButton;


    /**
     * Last picture decoded from a gallery pick; camera photos are displayed but not kept here.
     */
    public Bitmap bitmap;
    /**
     * Request codes that let onActivityResult tell gallery picks (1) from camera captures (1888).
     */
    private int PICK_IMAGE_REQUEST = 1;
    private static final int CAMERA_REQUEST = 1888;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration_view);
        findViewById(R.id.rl_item_count).setVisibility(View.GONE);

        initNavBar();
        initForm();
    }


    public void initNavBar() {
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        ImageView cart = (ImageView) findViewById(R.id.btn_cart);
        cart.setVisibility(View.GONE);
        ImageView navBack = (ImageView) findViewById(R.id.btn_signout);
        navBack.setImageResource(R.drawable.navbackl);
        // The sign-out slot of the shared header is reused here as a back arrow.
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        headerTitle.setText("Register");
    }


    public void initForm()
    {
        /*Fields*/
        et_fname            = (EditText) findViewById(R.id.et_fname);
        et_lname            = (EditText) findViewById(R.id.registeration_userLastName);
        et_phone            = (EditText) findViewById(R.id.registeration_phoneNumber);
        et_email            = (EditText) findViewById(R.id.registeration_email);
        et_password         = (EditText) findViewById(R.id.registeration_password);
        et_referral_code    = (EditText) findViewById(R.id.et_referral_code);

        switch_offer        = (Switch) findViewById(R.id.registeration_switchOffers);
        iv_user_thumb       = (ImageView) findViewById(R.id.registeration_userImage);

        context = this;

        iv_user_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            }
        });
        // Opens the terms page in a browser through ACTION_VIEW; the privacy link below works the
        // same way.
        findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/terms.html"));
                startActivity(intent);
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/privacy.html"));
                startActivity(intent);

            }
        });

        /*Button*/
        signUpButton  = (Button) findViewById(R.id.registeration_SignUpButton);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalsBean.isNetworkAvailable(context))
                {
                    // The card values are fixed to "0000", which passes registerUser's card length
                    // checks (4 > 1). First and last names are trimmed, but phone, email and
                    // password are passed as typed, so spaces around an email make it fail the
                    // pattern.
                    registerUser(et_fname.getText().toString().trim(), et_lname.getText().toString().trim(), et_phone.getText().toString(), et_email.getText().toString(), et_password.getText().toString(), "0000", "0000", "0000",et_referral_code.getText().toString());

                } else
                {
                    Toast.makeText(context, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    /**
     * Lets the user pick any image through the system chooser; the result comes back tagged with
     * PICK_IMAGE_REQUEST.
     */
    public void loadImageFromgallery()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * Starts a camera app without an output location, so the result carries only a small bitmap in
     * the data extra.
     */
    public void loadImageFromCamera()
    {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs an OK result and a content URI; a cancelled pick changes nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            try
            {
                // Decodes the full image from the picked URI; a read failure only prints a stack
                // trace and leaves the thumbnail as it was.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                iv_user_thumb.setImageBitmap(bitmap);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK)
        {
            // Reads the small bitmap that the camera returns in the data extra; this branch relies
            // on data and its extras being present.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            iv_user_thumb.setImageBitmap(photo);
        }
    }


    /* HELPER FUNCTIONS */

    public static boolean isValidEmailAddress(String email) {
        // Accepts a local part of letters, digits and common symbols, then @, then either a
        // bracketed group of four dot-separated 1 to 3 digit numbers or dot-separated labels that
        // end in at least two letters. So a domain of b.co passes, while a bare b fails. The
        // numbers inside brackets are not range checked.
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }


    /**
     * Shows the loading panel, then runs the checks in order; each failed check alerts, hides the
     * panel and returns false. If all pass, it posts to sign_up/ asynchronously and returns false,
     * and the real outcome is handled in the callback.
     */
    public boolean registerUser(final String fname, final String lname, final String phone, final String email, final String pass, String card_no, String cvc, String card_date,String referralCode)
    {
        final boolean[] status = {false};
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        if (fname.length() <= 0)
        {
            GlobalsBean.showAlert(this, "Please Enter your First Name");
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }
        if (lname.length() <= 0)
        {
            GlobalsBean.showAlert(this, "Please Enter your Last Name");
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }
        // A phone number needs at least 4 characters; the password, checked below, needs at least
        // 5.
        if (phone.length() <= 3)
        {
            GlobalsBean.showAlert(this, "Please Enter Correct Phone Number");
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }
        if (!isValidEmailAddress(email))
        {
            GlobalsBean.showAlert(this, "Please Enter Valid Email Address");
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }
        if (pass.length() <= 4)
        {
            GlobalsBean.showAlert(this, "Password Should be Grater than 4 characters");
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }
        // Each of the three card checks needs at least 2 characters.
        if (card_no.length() <= 1)
        {
            GlobalsBean.showAlert(this, "Please Enter Correct Card Number");
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }
        if (cvc.length() <= 1)
        {
            GlobalsBean.showAlert(this, "Please Enter Correct Card CVC");
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }

        if (card_date.length() <= 1)
        {
            GlobalsBean.showAlert(this, "Please Enter Correct Card Date");
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }

        // The player id comes from stored preferences and the ANDROID_ID from system settings;
        // they are sent as player_id and device_id.
        UserSharedPreferences pref = new UserSharedPreferences(RegisterationView.this, "");
        String playerId = pref.getplayerid();
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // street, suite, city, province and postal_code are all sent as "na", and offer_status is
        // "1" when the switch is on and "0" otherwise.
        HttpAgent.post(GlobalsBean.SERVICE_URL + "sign_up/").queryParams("first_name", fname, "last_name", lname, "phone", phone, "email", email, "street", "na", "suite", "na", "city", "na", "province", "na", "postal_code", "na", "password", pass, "card_no", card_no, "card_cvc", cvc, "card_date", card_date, "signupcode", referralCode, "offer_status", switch_offer.isChecked() ? "1" : "0", "player_id", playerId, "device_id", android_id, "platform", "android").goString(new StringCallback() {
            @Override
            protected void onDone(boolean success, String finalresult) {
                JSONObject json = null;
                try {
                    // Hidden before parsing, so every reply, good or bad, clears the spinner.
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);

                    // A failed request or a null body is treated as a lost connection.
                    if (success && finalresult != null) {
                        json = new JSONObject(finalresult);
                        JSONArray jsonArray = null;
                        UserBean userBean = null;
                        if (json.getString("status").equalsIgnoreCase("success")) {
                            userBean = new UserBean();
                            Log.e("TAG", "" + json);
                            jsonArray = json.getJSONArray("data");
                            Log.e("TAG ", "" + jsonArray);
                            // One UserBean is filled from each data element in turn, so with
                            // several elements the last one's values remain. Password, card and
                            // address values come from the inputs and constants, not from the
                            // reply.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                userBean.setId(jsonObject.getString("id"));
                                userBean.setFirst_name(jsonObject.getString("first_name"));
                                userBean.setLast_name(jsonObject.getString("last_name"));
                                userBean.setEmail(jsonObject.getString("email"));
                                userBean.setImage(jsonObject.getString("image"));
                                userBean.setPhone(jsonObject.getString("phone"));
                                userBean.setPassword(pass);
                                userBean.setCard_cvc(cvc);
                                userBean.setCard_date(card_date);
                                userBean.setCard_no(card_no);
                                userBean.setPostal_code("na");
                                userBean.setStreet("na");
                                userBean.setSuite("na");
                                userBean.setCity("na");
                                userBean.setProvince("na");
                                if (switch_offer.isChecked()) {
                                    userBean.setOffer_status("1");
                                } else {
                                    userBean.setOffer_status("0");
                                }
                            }

                            // Registration ends by opening the sign-in screen and closing this
                            // one.
                            Intent intent = new Intent(RegisterationView.this, SignInView.class);
                            startActivity(intent);
                            finish();
                        } else {
                            GlobalsBean.showAlert(RegisterationView.this, json.getString("reason"));
                            status[0] = false;
                        }
                    } else {
                        Toast.makeText(RegisterationView.this, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed replies, or replies missing the status, reason or data keys, end
                    // up here with the generic reply error.
                    GlobalsBean.showAlert(RegisterationView.this, GlobalsBean.REPLY_ERROR);
                }

            }

        });

        return status[0];
    }


}
