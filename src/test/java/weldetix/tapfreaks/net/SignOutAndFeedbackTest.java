/*
 * Covers signing out of home and the order feedback dialog opened from a push notification. The
 * sign-out test runs one flow for a plain login and a Facebook login, confirming the dialog and
 * checking what is wiped. The feedback tests hand a payload to OneSignal, build home from the
 * intent it starts, and read the dialog fragment tagged Dialog Fragment.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.facebook.Profile;
import com.onesignal.OneSignal;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weldetix.tapfreaks.net.Analytics.MyApplication;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;

@RunWith(RobolectricTestRunner.class)
public class SignOutAndFeedbackTest {
    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
        // Stores key_intro as 1 through the app's own preference helper before home is built.
        SharedPrefencesGlobalBean.saveData(GlobalsBean.mContext, "key_intro", "1");
    }

    @After
    public void resetStandIn() {
        // Clears the Facebook profile set by the sign-out test so it does not reach later tests.
        Profile.setCurrentProfile(null);
    }

    @Test
    public void signOutRemovesTheUserAndCartAndOpensSplash() {
        // The last pass is the fb one, so the profile check after the loop covers that path.
        for (String from : new String[] {"custom", "fb"}) {
            // Signed in again on every pass, since the previous pass signed out.
            signInDemo();
            SharedPrefencesGlobalBean.saveData(GlobalsBean.mContext, "loginFrom", from);
            Profile.setCurrentProfile(new Profile("77", "Frank", "Fbuser", "frank@freshfold.test"));
            OrdersBeanLocal item = new OrdersBeanLocal();
            item.setItems("Items :2.0");
            // A saved cart item gives the sign-out something to clear.
            SharedPrefencesGlobalBean.saveOrdersLocalObject(GlobalsBean.mContext, item, "Shirt");
            HomeView home = Robolectric.buildActivity(HomeView.class).setup().get();
            idleUntil(() -> home.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
            home.findViewById(R.id.btn_signout).performClick();
            assertEquals("Are you sure you want to sign out?", awaitAlert());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The login source is the assertion message, naming which pass failed.
            assertEquals(from, SplashView.class.getName(), awaitStarted(home).getComponent().getClassName());
            assertFalse(from, SharedPrefencesGlobalBean.isloggedIn(home));
            assertTrue(from, SharedPrefencesGlobalBean.getAllOrdersObject(home).isEmpty());
            assertTrue(from, GlobalsBean.addressBeanArrayList.isEmpty());
        }
        assertNull(Profile.getCurrentProfile());
        // An empty string back means the login source is no longer stored.
        assertEquals("", SharedPrefencesGlobalBean.loadData(GlobalsBean.mContext, "loginFrom"));
        // a guest after the sign-out sees none of the signed-out customer's orders
        Robolectric.buildActivity(GetStartedView.class).setup().get().findViewById(R.id.btn_start).performClick();
        startHome();
        View orders = selectTab(1);
        idleUntil(() -> orders.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        // A guest who enters afterwards gets no adapter on the orders tab at all, not even an
        // empty one.
        assertNull(((ListView) orders.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void feedbackShowsAnAfternoonOrderTimeWithPm() throws Exception {
        OneSignal.openNotification(new JSONObject(
                "{\"order_reference\":\"FF9999\",\"grand_total\":\"12.00\",\"datetime\":{\"date\":\"2024-05-01 18:32:10\"}}"));
        // The notification handler starts home from the application, so the intent is read from
        // the application's shadow.
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        HomeView home = loaded(Robolectric.buildActivity(HomeView.class, intent).setup().get());
        Dialog dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).getDialog();
        // The 24-hour time 18:32 is shown as 06:32 PM, with seconds dropped.
        assertEquals("2024-05-01 06:32 PM", ((TextView) dialog.findViewById(R.id.tv_order_time)).getText().toString());
    }

    @Test
    public void notificationFeedbackDialogShowsTheOrderAndPostsTheRating() throws Exception {
        OneSignal.openNotification(new JSONObject(
                "{\"order_reference\":\"FF1002\",\"grand_total\":\"31.64\",\"datetime\":{\"date\":\"2024-05-01 09:15:00\"}}"));
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(HomeView.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; the mask
        // checks that bit alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        HomeView home = loaded(Robolectric.buildActivity(HomeView.class, intent).setup().get());
        Dialog dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("FF1002", ((TextView) dialog.findViewById(R.id.tv_order_id)).getText().toString());
        // The total gets a dollar sign, and the morning time 09:15 an AM suffix.
        assertEquals("$31.64", ((TextView) dialog.findViewById(R.id.tv_order_price)).getText().toString());
        assertEquals("2024-05-01 09:15 AM", ((TextView) dialog.findViewById(R.id.tv_order_time)).getText().toString());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.et_order_review)).setText("Crisp shirts");
        dialog.findViewById(R.id.bt_submit_rating).performClick();
        // Waits for the confirmation toast; by then the dialog has closed.
        idleUntil(() -> "Your FeedBack Submitted!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        JSONObject order = null;
        // Reads the orders back from the same backend the app uses; the last entry numbered FF1002
        // is kept.
        try (InputStream in = new URL(GlobalsBean.SERVICE_URL + "orders/?user_id=1").openStream()) {
            JSONArray orders = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("data");
            for (int i = 0; i < orders.length(); i++) {
                if (orders.getJSONObject(i).getString("order_number").equals("FF1002")) {
                    order = orders.getJSONObject(i);
                }
            }
        }
        // The rating bar's 4 comes back as 4.0, and the review text is stored unchanged.
        assertEquals("4.0", order.getString("user_feedback_rating"));
        assertEquals("Crisp shirts", order.getString("user_feedback_msg"));
    }
}
