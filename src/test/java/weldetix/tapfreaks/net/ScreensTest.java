/*
 * Opens two screens directly, with the statics they read set by hand. One is the FAQ screen for a
 * chosen topic, and the other is the cart version of the service detail screen, whose plus button
 * raises the basket total.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldetix.tapfreaks.net.Beans.SupportBean;
import weldetix.tapfreaks.net.helper.Params;

/** The two registered screens that no other screen starts still open with their layouts and load their data. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void start() throws Exception {
        backend();
    }

    @Test
    public void faqsScreenListsTheChosenTopicsFaqs() {
        // The topic ids and the chosen position are statics that must be set before the FAQ screen
        // is built.
        SupportBean.faqCat = new String[] {"1", "2", "3"};
        Params.faqPos = 2;
        ActivityFAQs faqs = Robolectric.buildActivity(ActivityFAQs.class).setup().get();
        ListView list = faqs.findViewById(R.id.supportListView);
        // The FAQs come from a request, so the test waits for the adapter.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The first loaded question is also kept in the static faqQuestions list.
        assertEquals("How do I pay?", SupportBean.faqQuestions.get(0));
    }

    @Test
    public void cartVariantOfServiceDetailsShowsTheService() {
        Params.from = "CAT";
        ActivityCategoryDetails_Cart.fromCartView = false;
        // The service shown comes from this static bean, which is set before the activity is
        // built.
        ActivityCategoryDetails_Cart.categoryDetailBean = service("1", "Shirt", "4.99");
        ActivityCategoryDetails_Cart details = Robolectric.buildActivity(ActivityCategoryDetails_Cart.class).setup().get();
        assertEquals("Shirt", text(details, R.id.detailFrame_Title));
        details.findViewById(R.id.detailFrame_plusButton).performClick();
        details.findViewById(R.id.detailFrame_plusButton).performClick();
        // Two clicks take the count from one to three, and 3 × 4.99 = 14.97.
        assertEquals("ADD TO BASKET | TOTAL $14.97", text(details, R.id.detailFrameAddToCartButton));
    }
}
