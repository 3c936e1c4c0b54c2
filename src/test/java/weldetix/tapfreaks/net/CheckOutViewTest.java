/*
 * Drives checkout from the cart onward. Setup signs in the demo user, puts two shirts at 4.99 in
 * the cart and resets the checkout address flag. checkOut then clicks the cart's checkout button
 * and builds CheckOutView from the intent the cart starts. Helpers read the Google map, list a
 * spinner's entries, pick an entry while letting the main looper run, and press confirm. The tests
 * cover a full order handed to PaymentForm, the pickup and drop-off date rules with the checks
 * made before leaving, and adding a first address from checkout.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weldetix.tapfreaks.net.Beans.AddressBean;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.helper.JSONParser;
import weldetix.tapfreaks.net.helper.Params;

@RunWith(RobolectricTestRunner.class)
public class CheckOutViewTest {
    /**
     * These are the same coordinates as demoAddress's lat and lng strings, and are compared
     * against the marker and the camera.
     */
    static final LatLng HOME = new LatLng(43.6534, -79.3841);

    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
        Params.checkOutAddressStatus = 0;
        inCart("Shirt", "1", "4.99", 2);
    }

    /**
     * Adds one saved address directly to the shared list that checkout reads; backend() clears
     * that list before each test.
     */
    private static void demoAddress() {
        AddressBean address = new AddressBean();
        address.setId("1");
        address.setPlot_number("12");
        address.setStreet("100 Queen St W");
        address.setLat("43.6534");
        address.setLng("-79.3841");
        GlobalsBean.addressBeanArrayList.add(address);
    }

    private static CheckOutView checkOut() {
        ActivityCart cart = Robolectric.buildActivity(ActivityCart.class).setup().get();
        cart.findViewById(R.id.checkOutButton).performClick();
        return open(awaitStarted(cart));
    }

    private static CheckOutView open(Intent intent) {
        // Fails early if the previous screen started something other than checkout.
        assertEquals(CheckOutView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CheckOutView.class, intent).setup().get();
    }

    private static GoogleMap map(CheckOutView activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static List<String> items(CheckOutView activity, int spinner) {
        Spinner view = activity.findViewById(spinner);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            items.add(view.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static void choose(CheckOutView activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // idleUntil idles the main looper before testing the condition, so an always-true
        // condition runs exactly one pass, which lets the selection take effect.
        idleUntil(() -> true);
    }

    private static void confirm(CheckOutView activity) {
        // Clearing old toasts makes awaitToast wait for the toast this click shows, not an earlier
        // one.
        ShadowToast.reset();
        activity.findViewById(R.id.checkOut_confirmOrderButton).performClick();
    }

    @Test
    public void chosenAddressIsMarkedOnTheMapAndTheOrderGoesOnToPayment() {
        demoAddress();
        CheckOutView activity = checkOut();
        ListView list = activity.findViewById(R.id.listView);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.addressTitle);
        // The row label joins plot number and street: 12 and 100 Queen St W give 12 | 100 Queen St
        // W.
        assertEquals("12 | 100 Queen St W", row.getText().toString());
        list.performItemClick(row, 0, 0);
        Marker marker = map(activity).getMarkers().get(0);
        assertEquals(HOME, marker.getPosition());
        assertEquals("100 Queen St W", marker.getTitle());
        assertEquals(HOME, map(activity).getCameraPosition().target);
        // Times are picked by position: the test expects pickup position 2 to read 9:00 - 10:00AM
        // and drop-off position 3 to read 10:00 - 11:00AM, while both dates stay at their first
        // entry.
        choose(activity, R.id.sp_pick_time, 2);
        choose(activity, R.id.sp_drop_time, 3);
        ((EditText) activity.findViewById(R.id.tv_desc)).setText("On hangers");
        confirm(activity);
        assertEquals(PaymentForm.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // The chosen values are checked in PaymentForm's statics, not in the intent.
        assertEquals(items(activity, R.id.sp_pick_date).get(0), PaymentForm.pickUpDate);
        assertEquals("9:00 - 10:00AM", PaymentForm.pickUpTime);
        assertEquals(items(activity, R.id.sp_drop_date).get(0), PaymentForm.dropOffDate);
        assertEquals("10:00 - 11:00AM", PaymentForm.dropOffTime);
        assertEquals("100 Queen St W", PaymentForm.Address);
        assertEquals("On hangers", PaymentForm.Description);
        assertEquals("Shirt", PaymentForm.ordersBeanLocalArrayList.get(0).getTitle());
    }

    @Test
    public void pickupOnWeekdaysDropoffTwoDaysOnButNotSundayAddressAndTimesRequired() {
        demoAddress();
        CheckOutView activity = checkOut();
        SimpleDateFormat format = new SimpleDateFormat("EE dd MMM yyyy");
        Calendar day = Calendar.getInstance();
        List<String> pickups = new ArrayList<String>();
        Date lastPickup = null;
        // Pickup days are the seven days starting tomorrow, minus Saturday and Sunday; any seven
        // consecutive days hold exactly one of each, so there are five entries.
        for (int i = 1; i <= 7; i++) {
            day.add(Calendar.DATE, 1);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                pickups.add(format.format(day.getTime()));
                lastPickup = day.getTime();
            }
        }
        assertEquals(pickups, items(activity, R.id.sp_pick_date));
        // The last pickup day is chosen, and the drop-off list is expected to follow from it.
        choose(activity, R.id.sp_pick_date, pickups.size() - 1);
        List<String> dropoffs = new ArrayList<String>();
        // Drop-off days run from 2 to 8 days after the chosen pickup, skipping Sunday; seven
        // consecutive days hold one Sunday, so there are six entries.
        for (int i = 2; i <= 8; i++) {
            day.setTime(lastPickup);
            day.add(Calendar.DATE, i);
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                dropoffs.add(format.format(day.getTime()));
            }
        }
        assertEquals(dropoffs, items(activity, R.id.sp_drop_date));

        // With no address picked, confirm must stop at an alert.
        confirm(activity);
        assertEquals("Please Select Address First", awaitAlert());
        ShadowDialog.getLatestDialog().dismiss();
        ListView list = activity.findViewById(R.id.listView);
        // Picking the address passes the first check, so the next confirm reaches the pickup time
        // check, and once a pickup time is chosen, the drop-off one.
        list.performItemClick(null, 0, 0);
        confirm(activity);
        assertEquals("Choose pickup time first!", awaitToast());
        choose(activity, R.id.sp_pick_time, 1);
        confirm(activity);
        assertEquals("Choose Dropoff time first!", awaitToast());
        // None of the rejected confirms may have opened the payment screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAddressTheAddedAddressComesBackToCheckout() throws Exception {
        // Signs up a new account with a unique email directly against the stub's sign_up endpoint
        // and uses its id, so checkout opens for a user with no saved addresses.
        GlobalsBean.source_id = new JSONParser().makeHttpRequest(GlobalsBean.SERVICE_URL + "sign_up/", "POST",
                Arrays.asList(new BasicNameValuePair("email", "t3" + System.nanoTime() + "@freshfold.test"),
                        new BasicNameValuePair("password", "pass1234")))
                .getJSONArray("data").getJSONObject(0).getString("id");
        CheckOutView activity = checkOut();
        assertEquals("It seems like you have not added an address. Please add one to proceed to check out.", awaitAlert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = awaitStarted(activity);
        assertEquals(AddNewAddressView.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Params.checkOutAddressStatus);

        AddNewAddressView form = Robolectric.buildActivity(AddNewAddressView.class, next).setup().get();
        // fields and values are parallel arrays: values[i] is typed into fields[i].
        int[] fields = {R.id.et_street, R.id.et_plot_number, R.id.et_city, R.id.et_state, R.id.et_postal_code,
                R.id.et_phone, R.id.et_lat, R.id.et_lng};
        String[] values = {"7 King St E", "3", "Toronto", "ON", "M5C 1A1", "4165550111", "43.649", "-79.377"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.btn_save_address).performClick();
        // Saving is expected to start checkout again, which now lists the one new address, and its
        // marker sits at the typed coordinates.
        CheckOutView back = open(awaitStarted(form));
        ListView list = back.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(new LatLng(43.649, -79.377), map(back).getMarkers().get(0).getPosition());
        assertEquals("7 King St E", map(back).getMarkers().get(0).getTitle());
    }
}
