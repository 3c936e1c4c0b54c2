/*
 * Checks the service detail screen's quantity stepper and add-to-basket button, and that the order
 * it saves reaches the cart and the count badges. Each test starts from one service, Shirt at 4.99
 * in category Dry Cleaning. The saved order is read back from shared preferences under its title.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static weldetix.tapfreaks.net.AppDriver.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.SupportBean;
import weldetix.tapfreaks.net.helper.Params;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailsTest {

    @Before
    public void start() throws Exception {
        backend();
        // The screens under test are built without intent extras, so their input is preset here:
        // the category title, a one-item service list, and flags saying the details open from the
        // service list rather than the cart.
        ServiceDetailView.title = "Dry Cleaning";
        ServiceDetailView.serviceList = new ArrayList<>(Arrays.asList(service("1", "Shirt", "4.99")));
        Params.from = "CAT";
        ActivityCategoryDetails.fromServiceDetail = true;
        ActivityCategoryDetails.fromCartView = false;
        ActivityCategoryDetails.categoryDetailBean = ServiceDetailView.serviceList.get(0);
    }

    private static ActivityCategoryDetails details() {
        return Robolectric.buildActivity(ActivityCategoryDetails.class).setup().get();
    }

    private static OrdersBeanLocal shirt() {
        return SharedPrefencesGlobalBean.getOrdersLocalObject(GlobalsBean.mContext, "Shirt");
    }

    @Test
    public void plusAndMinusSetQuantityAndTotalAndAddPutsItInTheBasket() {
        ActivityController<ServiceDetailView> services = Robolectric.buildActivity(ServiceDetailView.class).setup();
        ActivityCategoryDetails activity = details();
        // The count starts at 1, so the button first shows one unit's price.
        assertEquals("ADD TO BASKET | TOTAL $4.99", text(activity, R.id.detailFrameAddToCartButton));
        activity.findViewById(R.id.detailFrame_plusButton).performClick();
        activity.findViewById(R.id.detailFrame_plusButton).performClick();
        assertEquals("3", text(activity, R.id.detailFrame_totalCount));
        // Two plus clicks give 1 + 2 = 3 units and 3 × 4.99 = 14.97; one minus then gives 2 units
        // and 2 × 4.99 = 9.98.
        assertEquals("ADD TO BASKET | TOTAL $14.97", text(activity, R.id.detailFrameAddToCartButton));
        activity.findViewById(R.id.detailFrame_minusButton).performClick();
        assertEquals("2", text(activity, R.id.detailFrame_totalCount));
        assertEquals("ADD TO BASKET | TOTAL $9.98", text(activity, R.id.detailFrameAddToCartButton));
        activity.findViewById(R.id.detailFrameAddToCartButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("2", shirt().getItems());
        assertEquals("Dry Cleaning", shirt().getCategoryTitle());
        // The list screen was built before the add, and the test expects it to show the new count
        // of 2 once it is paused and resumed.
        services.pause().resume();
        assertEquals("2", text(services.get(), R.id.tv_item_count));
    }

    @Test
    public void addingAgainSumsTheItemsAndTheBadgesStillCount() {
        details().findViewById(R.id.detailFrameAddToCartButton).performClick();
        ActivityCategoryDetails again = details();
        again.findViewById(R.id.detailFrame_plusButton).performClick();
        again.findViewById(R.id.detailFrameAddToCartButton).performClick();
        // After a second add the test expects the stored order to be summed, 1 then 2 more = 3
        // items and 3 × 4.99 = 14.97, in these labeled forms.
        assertEquals("Items :3.0", shirt().getItems());
        assertEquals("Amount: $14.97", shirt().getAmmount());
        // The test also expects four service FAQ questions and four answers to be loaded by this
        // point.
        assertEquals(4, SupportBean.serviceFaqQuestions.size());
        assertEquals(4, SupportBean.serviceFaqAnswers.size());
        ActivityCart cart = Robolectric.buildActivity(ActivityCart.class).setup().get();
        assertEquals("3", text(cart, R.id.tv_item_count));
        assertEquals("$14.97", text(cart, R.id.tv_total));
        // The intro is marked as seen the way startHome does it; both the cart and HomeView must
        // then count 3 items.
        SharedPrefencesGlobalBean.saveData(GlobalsBean.mContext, "key_intro", "1");
        HomeView home = loaded(Robolectric.buildActivity(HomeView.class).setup().get());
        assertEquals("3", text(home, R.id.tv_item_count));
    }
}
