/*
 * Opens the order detail screen for demo orders by setting the static order id first. It checks
 * the header fields, the service rows and the money totals, and the map tracking of an order that
 * is out for delivery. It also covers two ways tracking can fail: a reply the screen cannot read,
 * and an order that is not on its way. Each test waits for the list adapter before reading, and a
 * tracking timer left running is cancelled after every test.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldetix.tapfreaks.net.Beans.GlobalsBean;

@RunWith(RobolectricTestRunner.class)
public class OderDetailViewTest {
    OderDetailView activity;
    ListView list;

    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
    }

    @After
    public void stopTracking() {
        // Tracking starts waitTimer, and cancelling it keeps its ticks from running into the next
        // test.
        if (activity != null && activity.waitTimer != null) {
            activity.waitTimer.cancel();
        }
    }

    private void open(String id) {
        // This must be set before the activity is built, because the screen takes the order to
        // show from this static.
        OderDetailView.id = id;
        activity = Robolectric.buildActivity(OderDetailView.class).setup().get();
        list = activity.findViewById(R.id.listView);
        // The rows arrive only after the order request, so reading them before the adapter exists
        // would fail.
        idleUntil(() -> list.getAdapter() != null);
    }

    private String cell(int position, int id) {
        // Passing null as the recycled view makes the adapter inflate a fresh row for each read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void assertAt(double lat, double lng, LatLng point) {
        // Coordinates are compared to within 1e-5 degrees.
        assertEquals(lat, point.latitude, 1e-5);
        assertEquals(lng, point.longitude, 1e-5);
    }

    @Test
    public void showsTheOrderServicesAndTotals() {
        open("2");
        assertEquals("FF1002", text(activity, R.id.tv_order_id));
        assertEquals("2024-06-10", text(activity, R.id.pickUpDay));
        assertEquals("17:00", text(activity, R.id.dropOffTime));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Suit (2 pieces) (Dry Cleaning)", cell(0, R.id.title));
        assertEquals("$14.99 per item", cell(0, R.id.description));
        assertEquals("1 item", cell(0, R.id.quantity));
        assertEquals("Wash & Fold (bag) (Washing & Ironing)", cell(1, R.id.title));
        assertEquals("$19.99", cell(1, R.id.price));
        // The subtotal is 14.99 + 19.99 = 34.98; taking off the 5.00 discount and adding 3.90 tax
        // gives 34.98 - 5.00 + 3.90 = 33.88.
        assertEquals("$34.98", text(activity, R.id.totalAmmount));
        assertEquals("$5.00", text(activity, R.id.tv_discount_amount));
        assertEquals("$3.90", text(activity, R.id.tv_tax));
        assertEquals("$33.88", text(activity, R.id.tv_grand_total));
        assertTrue(activity.findViewById(R.id.btn_track).isEnabled());
    }

    @Test
    public void trackingTheOrderOutForDeliveryShowsTheDriverAndTheRoute() {
        open("2");
        activity.findViewById(R.id.btn_track).performClick();
        // Waits until a route line is on the map before reading markers and points.
        idleUntil(() -> !activity.mMap.getPolylines().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_map).getVisibility());
        assertEquals("Back to order", text(activity, R.id.btn_track));
        Marker driver = activity.mMap.getMarkers().get(0);
        assertAt(43.6629, -79.3957, driver.getPosition());
        // Accepts titles such as "7 mins, 1.4 km away" or "1 min, 0.3 km away"; the title itself
        // is the failure message.
        assertTrue(driver.getTitle(), driver.getTitle().matches("\\d+ mins?, \\d+\\.\\d km away"));
        List<LatLng> route = activity.mMap.getPolylines().get(0).getPoints();
        // The route starts at the driver marker's position and ends at the point checked on its
        // last element.
        assertAt(43.6629, -79.3957, route.get(0));
        assertAt(43.6534, -79.3841, route.get(route.size() - 1));
        activity.findViewById(R.id.btn_cart).performClick();
        assertEquals(ActivityCart.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // Leaving for the cart clears waitTimer, so tracking does not keep running.
        assertNull(activity.waitTimer);
    }

    @Test
    public void unreadableTrackingReplyTellsTheUser() {
        open("2");
        // Points requests at the image location, so the tracking reply is not the JSON the screen
        // expects and the generic reply error appears.
        GlobalsBean.SERVICE_URL = GlobalsBean.IMAGE_URL;
        activity.findViewById(R.id.btn_track).performClick();
        assertEquals(GlobalsBean.REPLY_ERROR, awaitAlert());
    }

    @Test
    public void trackingAnOrderNotOnItsWayShowsTheBackendsReason() {
        open("3");
        // Order 3 is In Progress, so the track button starts out disabled.
        assertFalse(activity.findViewById(R.id.btn_track).isEnabled());
        // performClick still calls the listener of a disabled view, which lets the test see the
        // backend's refusal.
        activity.findViewById(R.id.btn_track).performClick();
        assertEquals("This order is not out for delivery (In Progress)", awaitToast());
        // No driver marker is placed when tracking is refused.
        assertTrue(activity.mMap.getMarkers().isEmpty());
    }
}
