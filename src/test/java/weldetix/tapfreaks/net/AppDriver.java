package weldetix.tapfreaks.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.UserBean;

/** What the tests share: the stub backend, the app's statics reset, waiting on the main looper, reading dialogs. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the stub backend, points the app at it and clears what earlier tests left in the app's statics. */
    public static void backend() throws Exception {
        // Every URL the app builds starts from this base, so all requests, images included, go to
        // the stub backend and nothing reaches the network.
        StubBackend.start();
        String base = "http://localhost:" + StubBackend.PORT + "/";
        GlobalsBean.SERVICE_URL = base + "api/";
        GlobalsBean.IMAGE_URL = base + "images/";
        GlobalsBean.DIRECTIONS_URL = base + "maps/api/directions/";
        GlobalsBean.FB_GRAPH_URL = base + "images/fb/";
        // The app keeps these in statics that outlive one test. A leftover signed-in id or address
        // list would change what the next test's screens load.
        GlobalsBean.source_id = null;
        GlobalsBean.addressBeanArrayList.clear();
        GlobalsBean.loadFaq = true;
    }

    /** Signs the demo customer (seeded in stubs/seed.json, id 1) in, as SignInView leaves it. */
    public static void signInDemo() {
        // Id "1" must match the demo customer seeded in the stub backend, or requests made for
        // this user find nothing.
        UserBean user = new UserBean();
        user.setId("1");
        user.setFirst_name("Dana");
        user.setLast_name("Demo");
        user.setEmail("demo@freshfold.test");
        user.setPassword("demo1234");
        user.setPhone("4165550100");
        user.setOffer_status("1");
        SharedPrefencesGlobalBean.saveUserLocalObject(GlobalsBean.mContext, user);
        SharedPrefencesGlobalBean.saveData(GlobalsBean.mContext, "loginFrom", "custom");
        // The saved user's id and source_id must agree. The Facebook test later compares the two.
        GlobalsBean.source_id = "1";
    }

    /** Runs the main looper until the condition holds (background requests post their results there), 15 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Run what background requests have posted before checking, so the condition sees
            // their results.
            shadowOf(Looper.getMainLooper()).idle();
            // The check comes before the deadline test, so a condition that is already true
            // returns even past 15 s.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            try {
                // Idling alone does not wait for background threads. The short sleep gives them
                // time to post before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than looping on.
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the dialog shown last, or null when none is showing. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest until another one shows. Treating it as none lets
        // awaitAlert wait for the next one.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // AlertDialog puts its message in android.R.id.message. A dialog without that view gives
        // null.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for a dialog with a message to show, and returns that message. */
    public static String awaitAlert() {
        idleUntil(() -> alertMessage() != null);
        return alertMessage();
    }

    /**
     * Waits for any toast and returns the latest one's text. A toast from earlier satisfies it at
     * once, so reset ShadowToast before the action that should show one.
     */
    public static String awaitToast() {
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent awaitStarted(Activity activity) {
        // getNextStartedActivity takes the intent off the queue. It must be kept the first time it
        // is seen, hence the one-element array the lambda writes to.
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Fails with a NullPointerException if the id is absent, and a ClassCastException if the view
     * is not a TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts HomeView (intro seen) and waits until its tabs' fragments have their views. */
    public static org.robolectric.android.controller.ActivityController<HomeView> startHome() {
        // With key_intro set, HomeView does not start ActivityIntro. Without it, awaitStarted and
        // next() would see the intro first.
        SharedPrefencesGlobalBean.saveData(GlobalsBean.mContext, "key_intro", "1");
        org.robolectric.android.controller.ActivityController<HomeView> home =
                org.robolectric.Robolectric.buildActivity(HomeView.class).setup();
        loaded(home.get());
        return home;
    }

    /** Waits until HomeView has loaded categories and addresses and set up its tabs (its loads share static lists). */
    public static HomeView loaded(HomeView home) {
        idleUntil(() -> home.shareFragment != null && home.shareFragment.getView() != null);
        return home;
    }

    /** Selects HomeView's tab at index and returns that tab fragment's view. */
    public static android.view.View selectTab(int index) {
        // tabLayout and mSectionsPagerAdapter are HomeView statics, so this acts on the HomeView
        // built last.
        HomeView.tabLayout.getTabAt(index).select();
        // Lets the tab change's fragment work run before the fragment's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return HomeView.mSectionsPagerAdapter.getItem(index).getView();
    }

    /** Drags a finger across the list's row (DOWN, MOVE, UP) over fraction of its width (0: a tap), then lets 1 s pass. */
    public static void swipe(android.widget.ListView list, int row, float fraction) {
        // getChildAt counts only the rows on screen, hence the offset. A row scrolled out of view
        // gives null.
        android.view.View child = list.getChildAt(row - list.getFirstVisiblePosition());
        // The finger starts at 10% of the width. With width 1000 and fraction 0.5 it moves from x
        // 100 to x 600.
        float y = child.getTop() + child.getHeight() / 2f, x = list.getWidth() * 0.1f, to = x + list.getWidth() * fraction;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, to, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A category 1 service, as HorizontalPagerAdapter reads it from services/. */
    public static weldetix.tapfreaks.net.Beans.CategoryDetailBean service(String id, String title, String price) {
        weldetix.tapfreaks.net.Beans.CategoryDetailBean bean = new weldetix.tapfreaks.net.Beans.CategoryDetailBean();
        bean.setId(id);
        bean.setTitle(title);
        bean.setPrice(price);
        bean.setCategoryId("1");
        bean.setImage("dc_" + id + ".png");
        bean.setDescription(title + " dry cleaned.");
        return bean;
    }

    /** Puts qty of a service in the cart, as ActivityCategoryDetails saves it. */
    public static void inCart(String title, String serviceId, String price, int qty) {
        weldetix.tapfreaks.net.Beans.OrdersBeanLocal order = new weldetix.tapfreaks.net.Beans.OrdersBeanLocal();
        order.setTitle(title);
        order.setService_id(serviceId);
        order.setPrice(price);
        order.setItems("" + qty);
        // For example, "4.99" and 2 give "$9.98".
        order.setAmmount("$" + Float.parseFloat(price) * qty);
        // The title is the key that getOrdersLocalObject reads it back by.
        SharedPrefencesGlobalBean.saveOrdersLocalObject(GlobalsBean.mContext, order, title);
    }
}
