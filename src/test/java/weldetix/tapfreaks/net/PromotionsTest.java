/*
 * Opens the promotions list from the home screen's promotions button and waits for its three
 * promotions. It then opens two of them, checking that only the entry at position 2 carries the
 * expiry label, both in its row and on its detail screen. It also checks that the detail screen
 * shows the promotion passed in its intent.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldetix.tapfreaks.net.Beans.Promotion;
import weldetix.tapfreaks.net.Customs.AdapterPromotions;

@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
    }

    private ActivityPromotionDetail detail(ActivityPromotions list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv_promotions);
        // Scrolling first makes sure the row at this position gets laid out and bound.
        rv.scrollToPosition(position);
        // The view holder appears only after layout runs, so the wait covers that pass.
        idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // Position 2 is the expired promotion; every other row hides the expiry label.
        assertEquals(position == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.TV_promotion_expiry).getVisibility());
        row.performClick();
        Intent intent = awaitStarted(list);
        assertEquals(ActivityPromotionDetail.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real detail activity, so its extras reach the
        // screen.
        return Robolectric.buildActivity(ActivityPromotionDetail.class, intent).setup().get();
    }

    @Test
    public void promotionsListOpensTheirDetail() {
        HomeView home = startHome().get();
        home.findViewById(R.id.btn_promotions).performClick();
        Intent intent = awaitStarted(home);
        assertEquals(ActivityPromotions.class.getName(), intent.getComponent().getClassName());
        ActivityPromotions list = Robolectric.buildActivity(ActivityPromotions.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_promotions);
        AdapterPromotions adapter = (AdapterPromotions) rv.getAdapter();
        // The list fills after its request returns, and three is the count in the demo data.
        idleUntil(() -> adapter.getItemCount() == 3);

        ActivityPromotionDetail expired = detail(list, 2);
        // The detail screen receives the promotion as a Serializable extra under "promotion".
        Promotion promotion = (Promotion) expired.getIntent().getSerializableExtra("promotion");
        assertEquals("3", promotion.getId());
        assertEquals("Winter Coats", text(expired, R.id.tv_promotion_heading));
        assertEquals("Any coat dry cleaned", text(expired, R.id.tv_promotion_subtitle));
        assertEquals("$12.99", text(expired, R.id.tv_promotion_price));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.tv_promotion_expiry).getVisibility());
        // Reusing the same list shows that a second click also starts a detail screen.
        ActivityPromotionDetail current = detail(list, 0);
        assertEquals("Spring Refresh", text(current, R.id.tv_promotion_heading));
        assertEquals(View.GONE, current.findViewById(R.id.tv_promotion_expiry).getVisibility());
    }
}
