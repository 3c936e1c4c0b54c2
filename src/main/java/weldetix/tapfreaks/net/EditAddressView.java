/*
 * Reuses the new-address screen to edit an existing address: onCreate fills the inherited form
 * fields from the static addressBean and stores its id in Params.addressID, and saveAddress
 * overrides the parent's save to send the form to update_address/ with that id.
 */
package weldetix.tapfreaks.net;

import android.os.Bundle;

import com.studioidan.httpagent.HttpAgent;

import weldetix.tapfreaks.net.Beans.AddressBean;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.helper.Params;
import weldetix.tapfreaks.net.helper.Utilities;

public class EditAddressView extends AddNewAddressView {
    // the address being edited, set by SettingsFragment before it starts this screen
    public static AddressBean addressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.backHeader(this, "Edit Address");

        // addressBean must be set before this screen starts, or this line throws; the id goes into
        // the static Params.addressID, which saveAddress reads later.
        Params.addressID = addressBean.getId();
        et_street.setText(addressBean.getStreet());
        et_plot_number.setText(addressBean.getPlot_number());
        et_city.setText(addressBean.getCity());
        et_state.setText(addressBean.getState());
        et_postal_code.setText(addressBean.getPostalCode());
        et_phone.setText(addressBean.getPhone());
        et_type.setText(addressBean.getType());
        et_instruction.setText(addressBean.getInstruction());
        et_lat.setText(addressBean.getLat());
        et_lng.setText(addressBean.getLng());
    }

    // webservice call to update the address
    @Override
    public void saveAddress() {
        sendAddress(HttpAgent.post(GlobalsBean.SERVICE_URL + "update_address/").queryParams("id", Params.addressID));
    }
}
