/*
 * Points the service URL at localhost port 1, which the test treats as unreachable, and opens four
 * screens that call the backend. Each must show the connection-lost toast and hide its loading
 * panel. A failed address save must also leave the address change flag untouched.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.helper.Params;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    static final String LOST = "Internet connection was lost. Please try again.";

    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
        GlobalsBean.SERVICE_URL = "http://localhost:1/api/";
        Params.addressChangeStatus = 0;
    }

    private static void expectLost(Activity screen) {
        // The screen's class name is the assertion message, so a failure says which screen missed
        // the toast.
        assertEquals(screen.getClass().getSimpleName(), LOST, awaitToast());
        assertEquals(View.GONE, screen.findViewById(R.id.loadingPanel).getVisibility());
        // Clears the recorded toasts so the next screen's check cannot pick up this one.
        ShadowToast.reset();
    }

    @Test
    public void unreachableBackendShowsConnectionLost() {
        SharedPrefencesGlobalBean.saveData(GlobalsBean.mContext, "key_intro", "1");
        expectLost(Robolectric.buildActivity(HomeView.class).setup().get());
        expectLost(Robolectric.buildActivity(ActivityPromotions.class).setup().get());

        AddNewAddressView add = Robolectric.buildActivity(AddNewAddressView.class).setup().get();
        int[] ids = {R.id.et_street, R.id.et_city, R.id.et_state, R.id.et_postal_code, R.id.et_phone};
        // Every field gets text so the form's own checks pass and the save goes on to the request.
        for (int id : ids) {
            ((EditText) add.findViewById(id)).setText("x");
        }
        add.findViewById(R.id.btn_save_address).performClick();
        expectLost(add);
        // A save that never reached the backend leaves the flag at the 0 set in start.
        assertEquals(0, Params.addressChangeStatus);

        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        ((EditText) contact.findViewById(R.id.et_message)).setText("Where is my order?");
        contact.findViewById(R.id.btn_send_message).performClick();
        expectLost(contact);
    }
}
