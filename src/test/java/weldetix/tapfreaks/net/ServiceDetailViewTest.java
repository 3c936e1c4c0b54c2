/*
 * Opens the service list screen for a Dry Cleaning category, with two services set through its
 * statics. A swipe with no distance acts as a tap that opens the service's detail screen. A
 * service already in the basket opens with its FAQ page. Partial swipes change the basket count: a
 * short swipe adds one, and a long one removes one but never the last.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;

@RunWith(RobolectricTestRunner.class)
public class ServiceDetailViewTest {
    ServiceDetailView activity;
    ListView list;

    @Before
    public void start() throws Exception {
        backend();
        ServiceDetailView.title = "Dry Cleaning";
        // Shirt has id 1, which the FAQ URL check below depends on.
        ServiceDetailView.serviceList = new ArrayList<>(Arrays.asList(
                service("1", "Shirt", "4.99"), service("2", "Suit (2 pieces)", "14.99")));
        ServiceDetailView.quantity = 10;
    }

    private void open() {
        activity = Robolectric.buildActivity(ServiceDetailView.class).setup().get();
        list = activity.findViewById(R.id.ServiceDetailList);
    }

    private static OrdersBeanLocal shirt() {
        return SharedPrefencesGlobalBean.getOrdersLocalObject(GlobalsBean.mContext, "Shirt");
    }

    @Test
    public void listShowsTheServicesAndARowOpensItsDetails() {
        open();
        assertEquals("Dry Cleaning", text(activity, R.id.tv_cat));
        assertEquals(2, list.getChildCount());
        assertEquals("Suit (2 pieces)", ((TextView) list.getChildAt(1).findViewById(R.id.serviceDetailTitle)).getText().toString());
        // A zero-length swipe on row 1 behaves as a tap and opens that row's service.
        swipe(list, 1, 0);
        Intent next = awaitStarted(activity);
        assertEquals(ActivityCategoryDetails.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the very bean from the list, checked by identity.
        assertSame(ServiceDetailView.serviceList.get(1), ActivityCategoryDetails.categoryDetailBean);
        assertFalse(ActivityCategoryDetails.fromCartView);
        // a service already in the basket opens with its own FAQ page
        inCart("Shirt", "1", "4.99", 1);
        swipe(list, 0, 0);
        // Replaying the started intent builds the detail screen that the swipe asked for.
        ActivityCategoryDetails inBasket = Robolectric.buildActivity(ActivityCategoryDetails.class, awaitStarted(activity)).setup().get();
        // The FAQ URL ends with the shirt's service id, 1.
        assertEquals(GlobalsBean.SERVICE_URL + "getservicefaq/1", shadowOf((WebView) inBasket.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void halfSwipeAddsOneAndFullSwipeTakesOneAwayButNotTheLast() {
        inCart("Shirt", "1", "4.99", 1);
        open();
        // A swipe of 0.7 of the row counts as a full swipe, which would take one away but stops at
        // the last item.
        swipe(list, 0, 0.7f);
        assertEquals("1", shirt().getItems());
        // Each 0.35 swipe adds one, so the count goes 1 → 2 → 3.
        swipe(list, 0, 0.35f);
        swipe(list, 0, 0.35f);
        assertEquals("3", shirt().getItems());
        // The amount is stored with a leading $, and 3 × 4.99 = 14.97.
        assertEquals(14.97, Float.parseFloat(shirt().getAmmount().substring(1)), 0.001);
        assertEquals("$14.97", shirt().getAmmount());
        swipe(list, 0, 0.7f);
        // With three in the basket, a full swipe does remove one.
        assertEquals("2", shirt().getItems());
    }
}
