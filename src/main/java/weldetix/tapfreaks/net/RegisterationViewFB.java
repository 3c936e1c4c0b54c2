/*
 * Shows a sign-up form prefilled from stored values, checks its fields, and posts them to the
 * server's sign_up endpoint. onCreate builds the header and then the form. The sign-up button
 * reads the fields, adds fixed card values, and hands everything to registerUser, which runs
 * checkValidations before sending. The request is asynchronous: its callback hides the loading
 * panel and parses the JSON reply. It then either opens SignInView and finishes this screen, or
 * shows the server's reason. Gallery or camera picks return through onActivityResult, which puts
 * the image into the thumbnail view.
 */
package weldetix.tapfreaks.net;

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
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.io.IOException;
import java.util.regex.Pattern;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.UserBean;
import weldetix.tapfreaks.net.Util.UserSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterationViewFB extends AppCompatActivity {
    /**
     * Holds the last image decoded from a gallery pick; the camera branch shows its photo without
     * storing it here.
     */
    public Bitmap bitmap;
    EditText et_fname,et_lname,et_phone,et_email,et_password;
    Switch switch_offer;
    Button signUpButton;
    ImageView iv_user_thumb;
    RelativeLayout rl_password;
    /**
     * Request code for the gallery chooser; onActivityResult compares against this and
     * CAMERA_REQUEST to tell the two image sources apart.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private static final int CAMERA_REQUEST = 1888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration_view);
        // initNavBar hides the password row and initForm hides the password field itself, so the
        // user never types a password on this screen.
        initNavBar();
        initForm();
    }
    /**
     * Sets the header title, hides the cart icon and password row, turns the sign-out icon into a
     * back arrow, and wires the terms and privacy links.
     */
    public void initNavBar(){
        final TextView tv_title = (TextView)findViewById(R.id.headerTitle);
        ImageView btn_cart = (ImageView) findViewById(R.id.btn_cart);
        tv_title.setText("Register");
        btn_cart.setVisibility(View.GONE);
        ImageView btn_signout = (ImageView)findViewById(R.id.btn_signout);
        rl_password = (RelativeLayout)findViewById(R.id.rl_password);
        // The password row stays hidden; initForm fills the password value from storage instead.
        rl_password.setVisibility(View.GONE);
        btn_signout.setImageResource(R.drawable.navbackl);

        //Navigation bar button click listeners

        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterationViewFB.this.onBackPressed();
            }
        });

        findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the page to whatever app handles ACTION_VIEW; if no app can, startActivity
                // throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/terms.html"));
                startActivity(browserIntent);
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/privacy.html"));
                startActivity(browserIntent);
            }
        });
    }
    /**
     * Binds the form views, fills name, email and password from stored values, and wires the
     * sign-up button to registerUser.
     */
    public void initForm(){
        //views Initialization

        et_fname = (EditText)findViewById(R.id.et_fname);
         et_lname = (EditText)findViewById(R.id.registeration_userLastName);
         et_phone = (EditText)findViewById(R.id.registeration_phoneNumber);
         et_email = (EditText)findViewById(R.id.registeration_email);
         et_password = (EditText)findViewById(R.id.registeration_password);
         switch_offer = (Switch)findViewById(R.id.registeration_switchOffers);
         iv_user_thumb = (ImageView)findViewById(R.id.registeration_userImage);

        // The field is hidden yet still read on submit, so whatever is loaded into it below
        // becomes the password sent to the server.
        et_password.setVisibility(View.GONE);
         et_fname.setText(SharedPrefencesGlobalBean.loadData(RegisterationViewFB.this,"key_fname"));
         et_lname.setText(SharedPrefencesGlobalBean.loadData(RegisterationViewFB.this,"key_lname"));
         et_email.setText(SharedPrefencesGlobalBean.loadData(RegisterationViewFB.this,"key_email"));
         // The stored key_id value goes into the hidden password field. checkValidations needs
         // more than 4 characters, so a shorter or empty stored value blocks sign-up with the
         // password alert.
         et_password.setText(SharedPrefencesGlobalBean.loadData(RegisterationViewFB.this,"key_id"));


        signUpButton = (Button)findViewById(R.id.registeration_SignUpButton);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first_name =  et_fname.getText().toString();
                String last_name = et_lname.getText().toString();
                String phone = et_phone.getText().toString();
                String email = et_email.getText().toString();
                String password = et_password.getText().toString();

                // Card values are fixed at "0000". Each is 4 characters long, which passes the
                // card checks, since those only need more than 1 character.
                String card_no = "0000";
                String card_cvc = "0000";
                String card_date = "0000";

                registerUser(first_name,last_name,phone,email,password,card_no,card_cvc,card_date);
            }
        });

    }



    /**
     * Opens a chooser for any app that returns image content; the result arrives in
     * onActivityResult with request code 1.
     */
    public void loadImageFromgallery() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Start the Intent
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PICK_IMAGE_REQUEST);
    }


    public void loadImageFromCamera() {
        // Create intent to open the camera and capture a picture
        Intent cameraInent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app returns a small bitmap in the result extras under "data", which
        // onActivityResult reads.
        startActivityForResult(cameraInent, CAMERA_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch needs RESULT_OK and a non-null Uri; a cancelled or empty pick leaves
        // the thumbnail unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // Decodes the full image on the UI thread; on IOException the trace is printed and
                // the previous bitmap and thumbnail stay as they were.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                //Setting the Bitmap to ImageView
                iv_user_thumb.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only a successful camera capture reaches here; the extras bitmap is shown directly and
        // not kept in the bitmap field.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras()
                    .get("data");

            iv_user_thumb.setImageBitmap(photo);
        }
    }
    public boolean isValidEmailAddress(String email) {
        String emailRegex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern pat = Pattern.compile(emailRegex);
        return pat.matcher(email).matches();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one alert and
     * returning false. For example, first name "Al" (2 characters) fails before any later field is
     * looked at. Names need at least 3 characters, phone at least 4, password at least 5, and each
     * card value at least 2.
     */
    private boolean checkValidations(String first_name,String last_name, String phone,String email, String password, String card_no,String card_cvc,String card_date){
            boolean validated = false;
            if(first_name.length() > 2){
                validated = true;
            }else{
                GlobalsBean.showAlert(RegisterationViewFB.this,"Please Enter Correct First Name");
                return  false;
            }
            if(last_name.length() > 2){
                validated = true;
            }else{
                GlobalsBean.showAlert(RegisterationViewFB.this,"Please Enter Correct Last Name");
                return  false;
            }
            if(phone.length()> 3){
                validated = true;
            }else{
                GlobalsBean.showAlert(RegisterationViewFB.this,"Please Enter Correct Phone Number");
                return  false;
            }
            if(isValidEmailAddress(email)){
                validated = true;
            }else{
                GlobalsBean.showAlert(RegisterationViewFB.this,"Please Enter Valid Email Address");
                return  false;
            }
            if(password.length() > 4){
                validated = true;
            }else{
                GlobalsBean.showAlert(RegisterationViewFB.this,"Password Should be Grater than 4 characters");
                return  false;
            }
            if(card_no.length() > 1){
                validated = true;
            }else{
                GlobalsBean.showAlert(RegisterationViewFB.this,"Please Enter Correct Card Number");
                return false;
            }
            if(card_cvc.length() > 1){
                validated = true;
            }else{
                GlobalsBean.showAlert(RegisterationViewFB.this,"Please Enter Correct Card CVC");
                return  false;
            }
            if(card_date.length() > 1){
                validated = true;
            }else{
                GlobalsBean.showAlert(RegisterationViewFB.this,"Please Enter Correct Card Date");
                return false;
            }
        // Reached only when every check above passed, so this is true here.
        return validated;
    }

    /**
     * Shows the loading panel before validating and hides it at once if validation fails; after a
     * good validation the panel stays up until the network callback runs. The one-element array
     * lets the anonymous callback write the flag, but the method returns before that callback
     * fires, so the value returned is the false set before the request.
     */
    public boolean registerUser( String first_name , String last_name ,final String phone ,String email, String password, String card_no ,String card_cvc ,String card_date ){
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
          final boolean[] validated = {false};
        if(checkValidations(first_name,last_name,phone,email,password,card_no,card_cvc,card_date)){
            // The player id comes from UserSharedPreferences and the device id from ANDROID_ID;
            // both are sent with the form fields.
            UserSharedPreferences preferences = new UserSharedPreferences(this,"");
            String player_id = preferences.getplayerid();
            String device_id = Settings.Secure.getString(RegisterationViewFB.this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The form has no address fields, so fixed "na" values are sent for all of them.
            String street = "na" , suite = "na" , city = "na" , province = "na" , postal_code = "na" , platform = "android";

        // Sends everything as query parameters on a POST to SERVICE_URL plus "sign_up/".
        // offer_status is "1" when the offers switch is on, otherwise "0".
        HttpAgent.post(GlobalsBean.SERVICE_URL+"sign_up/")
                .queryParams("first_name" , first_name ,"last_name" ,last_name ,"phone", phone , "email",email ,"street",street , "suite",suite ,"city",city, "province" ,province,"postal_code",postal_code,"password",password,"card_no",card_no,"card_cvc",card_cvc,"card_date",card_date,"offer_status",switch_offer.isChecked() ? "1" : "0","player_id",player_id,"device_id",device_id,"platform",platform)
                .goString(new StringCallback() {
                    @Override
                    protected void onDone (boolean success, String stringResults){
                        try {
                            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                            // The reply must be a JSON object with a "status" key; a non-JSON body
                            // or a missing key throws JSONException, handled below with the
                            // REPLY_ERROR alert.
                            JSONObject mainObj = new JSONObject(stringResults);
                            String statusMesssage = mainObj.getString("status");
                            if(statusMesssage.equalsIgnoreCase("success")){
                                Log.e("Main OBJ: ",""+mainObj);
                                JSONArray dataArray = mainObj.getJSONArray("data");
                                Log.e("Data OBJ: ",""+dataArray);
                                UserBean userBean = new UserBean();
                                // Every element of "data" writes into the same UserBean, so with
                                // several entries the last one wins. Each entry must carry all six
                                // keys, or getString throws.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject objMain = dataArray.getJSONObject(i);
                                    userBean.setId(objMain.getString("id"));
                                    userBean.setFirst_name(objMain.getString("first_name"));
                                    userBean.setLast_name(objMain.getString("last_name"));
                                    userBean.setEmail(objMain.getString("email"));
                                    userBean.setImage(objMain.getString("image"));
                                    userBean.setPhone(objMain.getString("phone"));
                                    userBean.setPassword(password);
                                    userBean.setCard_cvc(card_cvc);
                                    userBean.setCard_date(card_date);
                                    userBean.setCard_no(card_no);
                                    userBean.setPostal_code("na");
                                    userBean.setStreet("na");
                                    userBean.setSuite("na");
                                    userBean.setCity("na");
                                    // Records the switch state as it is when the reply arrives,
                                    // not when the form was sent.
                                    if(switch_offer.isChecked()) {
                                        userBean.setOffer_status("1");
                                    }else{
                                        userBean.setOffer_status("0");

                                }
                                }
                                // After success the user goes to sign in, and finish removes this
                                // screen from the back stack.
                                Intent intent = new Intent(RegisterationViewFB.this,SignInView.class);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                // A non-success reply must include "reason"; without it the catch
                                // below shows REPLY_ERROR instead.
                                String reason = mainObj.getString("reason");
                                GlobalsBean.showAlert(RegisterationViewFB.this,reason);
                            validated[0] = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GlobalsBean.showAlert(RegisterationViewFB.this, GlobalsBean.REPLY_ERROR);
                            }
                    }
                });
        }
        else{
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            validated[0] =  false;
        }
        return validated[0];
    }

}
