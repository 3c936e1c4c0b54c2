/*
 * Tests the Orders tab of the home screen against the demo orders. Setup builds the home screen,
 * waits for all five tabs and selects the second. It then takes the list from the OrdersFragment
 * held at index 1 of the static fragment list and waits for its adapter. Rows are found by order
 * number, checked for state and item count, clicked to open the order detail, and used to repeat
 * an order into the cart; a last test breaks the service URL and reloads the tab.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Customs.FragmentPageAdapterCustom;
import weldetix.tapfreaks.net.Fragments.OrdersFragment;
import weldetix.tapfreaks.net.helper.Params;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    HomeView home;
    ListView list;

    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
        SharedPrefencesGlobalBean.saveData(GlobalsBean.mContext, "key_intro", "1");
        Params.notification_status = 0;
        home = Robolectric.buildActivity(HomeView.class).setup().get();
        final TabLayout tabs = home.findViewById(R.id.tabs);
        // Waiting for all five tabs guarantees that getTabAt(1) exists.
        idleUntil(() -> tabs.getTabCount() == 5);
        tabs.getTabAt(1).select();
        // The fragment at index 1 backs the Orders tab that was just selected.
        list = ((OrdersFragment) FragmentPageAdapterCustom.mFragments.get(1)).rootView.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null);
    }

    private View row(String orderNumber) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null recycled view gives a freshly inflated row each time, so the returned row is
            // not one the list itself shows.
            View row = list.getAdapter().getView(i, null, list);
            if (cell(row, R.id.tv_order_id).equals("Order ID: " + orderNumber)) {
                // The position is kept on the row so a caller can pass it to performItemClick.
                row.setTag(i);
                return row;
            }
        }
        // Failing here names the missing order instead of causing a null pointer later.
        throw new AssertionError(orderNumber + " not listed");
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersTabListsTheOrdersWithTheirStatesAndOpensOne() {
        assertEquals("Orders", text(home, R.id.headerTitle));
        String[][] expected = {{"FF1001", "Delivered", "5 Items"}, {"FF1002", "Out for Delivery", "2 Items"},
                {"FF1003", "In Progress", "4 Items"}, {"FF1004", "Order Placed", "2 Items"}};
        for (String[] order : expected) {
            View row = row(order[0]);
            assertEquals(order[1], cell(row, R.id.orderStatus));
            assertEquals(order[2], cell(row, R.id.orderItems));
        }
        View row = row("FF1002");
        // Clicking FF1002 must store its id "2" in OderDetailView's static before the detail
        // screen starts.
        list.performItemClick(row, (Integer) row.getTag(), 0);
        Intent detail = awaitStarted(home);
        assertEquals(OderDetailView.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", OderDetailView.id);
    }

    @Test
    public void repeatPutsTheOrderServicesIntoTheCart() {
        // The cart starts with one shirt so that repeating has an entry to merge into.
        inCart("Shirt", "1", "4.99", 1);
        row("FF1001").findViewById(R.id.bt_repeat).performClick();
        assertEquals(ActivityCart.class.getName(), awaitStarted(home).getComponent().getClassName());
        OrdersBeanLocal shirt = SharedPrefencesGlobalBean.getOrdersLocalObject(home, "Shirt");
        OrdersBeanLocal trousers = SharedPrefencesGlobalBean.getOrdersLocalObject(home, "Trousers");
        // FF1001 has five items. Ending with 4 shirts and 2 trousers in only two cart entries fits
        // three shirts added to the one already there, plus two trousers.
        assertEquals("4", shirt.getItems());
        assertEquals("2", trousers.getItems());
        assertEquals("6", trousers.getService_id());
        assertEquals(2, SharedPrefencesGlobalBean.getAllOrdersObject(home).size());
    }

    @Test
    public void unreadableOrdersReplyEndsTheLoad() {
        // Moving to tab 0 first means that selecting tab 1 again loads the orders afresh, this
        // time with the broken URL.
        selectTab(0);
        // The image location does not return the orders JSON, so the parse fails.
        GlobalsBean.SERVICE_URL = GlobalsBean.IMAGE_URL;
        View orders = selectTab(1);
        assertEquals("Internet connection was lost. Please try again.", awaitToast());
        idleUntil(() -> orders.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        // The failed load still ends with the empty-orders view shown.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.noOrderView).getVisibility());
    }
}
