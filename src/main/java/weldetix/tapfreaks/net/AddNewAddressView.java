/*
 * Collects a new address from the form into the static Params fields, checks the required ones,
 * and posts them to the backend. After a success, the screen either reloads the address list and
 * goes on to CheckOutView, or flags Params.addressChangeStatus and closes. The click handler must
 * fill Params before sendAddress runs, because sendAddress reads the values from Params and not
 * from the views.
 */
package weldetix.tapfreaks.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Fragments.SettingsFragment;
import weldetix.tapfreaks.net.helper.Params;

import org.json.JSONException;
import org.json.JSONObject;
import weldetix.tapfreaks.net.helper.Utilities;

public class AddNewAddressView extends AppCompatActivity {
    EditText et_street, et_plot_number, et_city, et_state, et_postal_code, et_phone, et_type, et_instruction, et_lat, et_lng;
    Button btn_save_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address_view);
        Utilities.backHeader(this, "Add Address");
        initForm();
    }

    public void initForm() {
        et_street = (EditText) findViewById(R.id.et_street);
        et_plot_number = (EditText) findViewById(R.id.et_plot_number);
        et_city = (EditText) findViewById(R.id.et_city);
        et_state = (EditText) findViewById(R.id.et_state);
        et_postal_code = (EditText) findViewById(R.id.et_postal_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_type = (EditText) findViewById(R.id.et_type);
        et_instruction = (EditText) findViewById(R.id.et_instruction);
        et_lat = (EditText) findViewById(R.id.et_lat);
        et_lng = (EditText) findViewById(R.id.et_lng);
        btn_save_address = (Button) findViewById(R.id.btn_save_address);

        btn_save_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is copied into Params before the checks, so even a rejected attempt
                // leaves its values there.
                Params.street = et_street.getText().toString().trim();
                Params.suite = et_plot_number.getText().toString().trim();
                Params.city = et_city.getText().toString().trim();
                Params.province = et_state.getText().toString().trim();
                Params.postal_code = et_postal_code.getText().toString().trim();
                Params.phone = et_phone.getText().toString().trim();
                Params.type = et_type.getText().toString().trim();
                Params.instruction = et_instruction.getText().toString().trim();
                Params.lat = et_lat.getText().toString().trim();
                Params.lng = et_lng.getText().toString().trim();

                // Street, city, province, postal code and phone are required and are checked in
                // this order, with only the first gap reported. Plot number, type, instruction,
                // lat and lng may be empty. Example: with street "King St" and both city and phone
                // empty, only "Please Enter City" is shown.
                if (Params.street.length() == 0) {
                    GlobalsBean.showAlert(AddNewAddressView.this, "Please Enter Street");
                } else if (Params.city.length() == 0) {
                    GlobalsBean.showAlert(AddNewAddressView.this, "Please Enter City");
                } else if (Params.province.length() == 0) {
                    GlobalsBean.showAlert(AddNewAddressView.this, "Please Enter Province");
                } else if (Params.postal_code.length() == 0) {
                    GlobalsBean.showAlert(AddNewAddressView.this, "Please Enter Postal Code");
                } else if (Params.phone.length() == 0) {
                    GlobalsBean.showAlert(AddNewAddressView.this, "Please Enter Phone Number");
                } else if (GlobalsBean.isNetworkAvailable(AddNewAddressView.this)) {
                    saveAddress();
                } else {
                    Toast.makeText(AddNewAddressView.this, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // webservice call to add the address; EditAddressView updates instead
    public void saveAddress() {
        sendAddress(HttpAgent.post(GlobalsBean.SERVICE_URL + "add_address/"));
    }

    /**
     * This is the shared sending step: the caller picks the method and endpoint, and this method
     * adds the fields and handles the reply.
     */
    public void sendAddress(HttpAgent request) {
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        // queryParams takes alternating names and values. Params.suite is sent as plot_number and
        // Params.province as state, and source_id ties the address to the signed-in user.
        request.queryParams("source_id", GlobalsBean.source_id, "street", Params.street, "plot_number", Params.suite,
                "city", Params.city, "state", Params.province, "postal_code", Params.postal_code, "phone", Params.phone,
                "type", Params.type, "instruction", Params.instruction, "lat", Params.lat, "lng", Params.lng)
                .goString(new StringCallback() {
                    @Override
                    protected void onDone(boolean success, String stringResults) {
                        if (success) {
                            try {
                                JSONObject jObj = new JSONObject(stringResults);
                                if (jObj.getString("status").equalsIgnoreCase("success")) {
                                    // On success the method returns before the panel is hidden
                                    // below, because addressSaved hides it itself, after the
                                    // reload when on the checkout path.
                                    addressSaved();
                                    return;
                                }
                                // A non-success status shows the backend's reason. A reply missing
                                // "status" or "reason" throws and shows REPLY_ERROR.
                                GlobalsBean.showAlert(AddNewAddressView.this, jObj.getString("reason"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                GlobalsBean.showAlert(AddNewAddressView.this, GlobalsBean.REPLY_ERROR);
                            }
                        } else {
                            Toast.makeText(AddNewAddressView.this, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                        // This line is reached on every outcome except success, leaving the form
                        // as entered so the user can retry.
                        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                    }
                });
    }

    public void addressSaved() {
        // Only the value 1 takes the reload-and-checkout path; any other value takes the plain
        // close path.
        if (Params.checkOutAddressStatus == 1) {
            // Opened from checkout: reload the addresses (as SettingsFragment.reloadAddresses() does), then go back to CheckOutView
            new SettingsFragment.loadAddress() {
                @Override
                protected void onPostExecute(String s) {
                    // The super call keeps loadAddress's own handling of the reply. The panel
                    // stays visible until the reload finishes, and only then is CheckOutView
                    // started and this screen closed.
                    super.onPostExecute(s);
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                    startActivity(new Intent(AddNewAddressView.this, CheckOutView.class));
                    finish();
                }
            }.execute(GlobalsBean.SERVICE_URL + "address/");
        } else {
            // SettingsFragment.onResume reloads the addresses
            Params.addressChangeStatus = 1;
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            finish();
        }
    }
}
