/*
 * Drives the home screen after a demo sign-in. It checks the five tabs and the single stored
 * address, and waits for the category card pager to lay out. It then clicks the Dry Cleaning card
 * and checks the static title and service list that ServiceDetailView is handed, and finally walks
 * tabs one to four, reading the header each one shows.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.CardView.HorizontalPagerAdapter;
import weldetix.tapfreaks.net.helper.Params;

@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
        // This is a static, so it outlives any single activity; each test sets it before the home
        // screen is built.
        Params.notification_status = 0;
    }

    @Test
    public void tabsSetTheTitleAndACategoryCardOpensItsServices() {
        HomeView home = startHome().get();
        assertEquals(5, HomeView.tabLayout.getTabCount());
        assertEquals(1, GlobalsBean.addressBeanArrayList.size());
        ViewPager cards = home.findViewById(R.id.hicvp);
        assertEquals(HorizontalPagerAdapter.class, cards.getAdapter().getClass());
        assertEquals(3, cards.getAdapter().getCount());
        // A one-slot array is used because the lambda below can only write through an effectively
        // final variable; it carries the found card out of the wait.
        View[] card = new View[1];
        idleUntil(() -> {
            // Moving the main looper clock 300 ms on each try lets the pager's posted or delayed
            // work run before its children are searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return (card[0] = card(cards, "Dry Cleaning")) != null;
        });
        card[0].performClick();
        assertEquals(ServiceDetailView.class.getName(), awaitStarted(home).getComponent().getClassName());
        assertEquals("Dry Cleaning", ServiceDetailView.title);
        assertEquals(3, ServiceDetailView.serviceList.size());
        assertEquals("Shirt", ServiceDetailView.serviceList.get(0).getTitle());
        String[] titles = {"Orders", "Settings", "Support", "Share"};
        // Tab i maps to titles[i - 1]; tab 0 is the home tab and is not checked here.
        for (int i = 1; i <= 4; i++) {
            selectTab(i);
            assertEquals(titles[i - 1], text(home, R.id.headerTitle));
        }
    }

    private static View card(ViewPager cards, String title) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView t = cards.getChildAt(i).findViewById(R.id.cardViewTitle);
            // contentEquals compares against the CharSequence that getText returns, which need not
            // be a String.
            if (title.contentEquals(t.getText())) {
                return cards.getChildAt(i);
            }
        }
        // Returning null keeps the idleUntil loop trying.
        return null;
    }
}
