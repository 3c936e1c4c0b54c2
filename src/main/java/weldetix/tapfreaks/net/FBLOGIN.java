/*
 * Signs in through Facebook and then through the app's backend, using the profile's email and id
 * as the email and password of a normal login. A successful login stores the user, sets
 * GlobalsBean.source_id and opens HomeView on a fresh task. A parsed reply without success status
 * leads to sign-up in RegisterationViewFB. Cancel, error, lost connection or an unreadable reply
 * return to SignInView with a toast. The loading panel shows from start until one of these exits.
 */
package weldetix.tapfreaks.net;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.UserBean;
import weldetix.tapfreaks.net.Util.UserSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import weldetix.tapfreaks.net.helper.Utilities;

public class FBLOGIN extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fblogin);
        Utilities.backHeader(this, "Facebook Sign In");
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        // The SDK is initialised before LoginManager is used in the next call.
        FacebookSdk.sdkInitialize(this);
        LoginManager.getInstance().logIn(this, new FacebookCallback<Profile>() {
            @Override
            public void onSuccess(Profile profile) {
                // Profile fields are kept as plain strings under these keys, and the id is written
                // under both key_id and keyid.
                SharedPrefencesGlobalBean.saveData(FBLOGIN.this, "key_fname", profile.getFirstName());
                SharedPrefencesGlobalBean.saveData(FBLOGIN.this, "key_lname", profile.getLastName());
                SharedPrefencesGlobalBean.saveData(FBLOGIN.this, "key_email", profile.getEmail());
                SharedPrefencesGlobalBean.saveData(FBLOGIN.this, "key_id", profile.getId());
                SharedPrefencesGlobalBean.saveData(FBLOGIN.this, "keyid", profile.getId());
                // The Facebook id is sent as the password.
                signInRequest(profile.getEmail(), profile.getId());
            }

            @Override
            public void onCancel() {
                backToSignIn("Facebook sign-in was cancelled");
            }

            @Override
            public void onError(Exception error) {
                backToSignIn("Facebook sign-in failed. Please try again.");
            }
        });
    }

    public static void logOut() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Hides the panel, shows the message and replaces this screen with SignInView, so Back doesn't
     * land here again.
     */
    public void backToSignIn(String message) {
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        Toast.makeText(FBLOGIN.this, message, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(FBLOGIN.this, SignInView.class));
        finish();
    }

    // webservice call to sign in with the Facebook email and id, as SignInView does
    public void signInRequest(final String email, final String password) {
        UserSharedPreferences preferences = new UserSharedPreferences(this, "");
        // The device's Android ID is sent with the player id from UserSharedPreferences.
        final String device_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        HttpAgent.post(GlobalsBean.SERVICE_URL + "login/")
                .queryParams("email", email, "password", password, "player_id", preferences.getplayerid(), "device_id", device_id, "platform", "android")
                .goString(new StringCallback() {
                    @Override
                    protected void onDone(boolean success, String stringResults) {
                        try {
                            // A failed call and a null body both go back to sign-in; only a parsed
                            // reply can reach the sign-up path below.
                            if (success && stringResults != null) {
                                JSONObject jObj = new JSONObject(stringResults);
                                if (jObj.getString("status").equalsIgnoreCase("success")) {
                                    JSONArray dataArray = jObj.getJSONArray("data");
                                    // SignInView.userFromLogin builds the user from the data
                                    // array, with the Facebook id as its password.
                                    UserBean userBean = SignInView.userFromLogin(dataArray, password);
                                    GlobalsBean.source_id = userBean.getId();
                                    SharedPrefencesGlobalBean.saveUserLocalObject(FBLOGIN.this, userBean);
                                    // HomeView loads the user's addresses itself
                                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                                    Intent intent = new Intent(FBLOGIN.this, HomeView.class);
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back
                                    // from HomeView doesn't return to the sign-in screens.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            } else {
                                backToSignIn("Internet connection was lost. Please try again.");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            backToSignIn(GlobalsBean.REPLY_ERROR);
                            return;
                        }
                        // No account for this Facebook user yet: finish the sign-up
                        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                        startActivity(new Intent(FBLOGIN.this, RegisterationViewFB.class));
                        finish();
                    }
                });
    }
}
