/*
 * Robolectric tests for ActivityCart, driven through the AppDriver helpers against the backend
 * that backend() prepares. Each test starts from two shirts at 4.99, one two-piece suit at 14.99
 * and a zero voucher discount. The tests cover the totals, row buttons, swipe actions, the empty
 * and guest cases and the three voucher replies.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.helper.Params;

@RunWith(RobolectricTestRunner.class)
public class ActivityCartTest {

    @Before
    public void start() throws Exception {
        backend();
        // Params is static, so a discount left by an earlier voucher test would otherwise carry
        // into this one.
        Params.voucher_discount = 0;
        // The last argument is the quantity, as the totals show. The order of these calls fixes
        // the rows (Shirt at 0, Suit at 1), since the stored cart keeps insertion order.
        inCart("Shirt", "1", "4.99", 2);
        inCart("Suit (2 pieces)", "2", "14.99", 1);
    }

    private static ActivityCart cart() {
        // setup() runs create, start and resume, so the list rows exist before buttons are
        // clicked.
        return Robolectric.buildActivity(ActivityCart.class).setup().get();
    }

    private static String items(String title) {
        return SharedPrefencesGlobalBean.getOrdersLocalObject(GlobalsBean.mContext, title).getItems();
    }

    private static void rowButton(ActivityCart cart, int row, int button) {
        ((ListView) cart.findViewById(R.id.cartListView)).getChildAt(row).findViewById(button).performClick();
    }

    private static void checkOut(ActivityCart cart, String voucher) {
        ((EditText) cart.findViewById(R.id.et_voucher_code)).setText(voucher);
        cart.findViewById(R.id.checkOutButton).performClick();
    }

    @Test
    public void totalsCarry13PercentTaxAndRowButtonsChangeTheQuantity() {
        ActivityCart cart = cart();
        // Worked totals: 2 × 4.99 + 14.99 = 24.97; 13 percent of that is 3.2461, shown as $3.25;
        // 24.97 + 3.25 = 28.22; and 2 + 1 = 3 items.
        assertEquals("$24.97", text(cart, R.id.tv_total));
        assertEquals("$3.25", text(cart, R.id.tv_tax));
        assertEquals("Grand Total: $28.22", text(cart, R.id.totalAmmount).trim());
        assertEquals("3", text(cart, R.id.tv_item_count));
        rowButton(cart, 0, R.id.btn_add_item);
        assertEquals("3", items("Shirt"));
        // Adding an item saves it and restarts ActivityCart, so a fresh activity is built to read
        // the new total: 3 × 4.99 + 14.99 = 29.96.
        assertTrue(cart.isFinishing());
        assertEquals(ActivityCart.class.getName(), awaitStarted(cart).getComponent().getClassName());
        cart = cart();
        assertEquals("$29.96", text(cart, R.id.tv_total));
        rowButton(cart, 1, R.id.btn_rem_item);
        assertEquals("1", items("Suit (2 pieces)"));
        rowButton(cart, 0, R.id.btn_rem_item);
        assertEquals("2", items("Shirt"));
    }

    @Test
    public void tapDoesNothingHalfSwipeRemovesAfterConfirmFullSwipeToasts() {
        ActivityCart cart = cart();
        ListView list = cart.findViewById(R.id.cartListView);
        // A drag of 0 is a plain tap and must leave no dialog, toast or started activity. A drag
        // of 0.7 gives the full-swipe toast, and 0.35 gives the half-swipe confirmation.
        swipe(list, 1, 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        swipe(list, 1, 0.7f);
        assertEquals("Action_2", awaitToast());
        assertNull(ShadowDialog.getLatestDialog());
        swipe(list, 1, 0.35f);
        assertEquals("Are you sure you want remove this?", awaitAlert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityCart.class.getName(), awaitStarted(cart).getComponent().getClassName());
        assertNull(SharedPrefencesGlobalBean.getOrdersLocalObject(GlobalsBean.mContext, "Suit (2 pieces)"));
        assertEquals("2", items("Shirt"));
    }

    @Test
    public void emptyCartShowsItsViewAndAGuestIsSentToRegister() {
        // There is no signInDemo here, so checking out as a guest leads to registration.
        ActivityCart guest = cart();
        checkOut(guest, "");
        assertEquals(RegisterationView.class.getName(), awaitStarted(guest).getComponent().getClassName());
        // Clearing the stored cart and building a new activity shows the empty view, with the list
        // and checkout button hidden.
        SharedPrefencesGlobalBean.removeAllOrdersObject(GlobalsBean.mContext);
        ActivityCart empty = cart();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.cartEmptyView).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.cartListView).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.checkOutButton).getVisibility());
    }

    @Test
    public void validVoucherShowsTheBackendMessageThenChecksOut() {
        signInDemo();
        ActivityCart cart = cart();
        checkOut(cart, "FRESH10");
        assertEquals("Voucher FRESH10 applied: you save $2.50", awaitAlert());
        // The discount is stored before the alert is dismissed, and only its OK button moves on to
        // CheckOutView.
        assertEquals(2.5, Params.voucher_discount, 0.001);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CheckOutView.class.getName(), awaitStarted(cart).getComponent().getClassName());
    }

    @Test
    public void unknownVoucherGetsTheBackendMessage() {
        signInDemo();
        ActivityCart cart = cart();
        checkOut(cart, "NOPE");
        assertEquals("Invalid voucher code", awaitAlert());
        // A rejected voucher leaves the user on the cart.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void unreadableVoucherReplyTellsTheUser() {
        signInDemo();
        ActivityCart cart = cart();
        // Pointing the service URL at the image path makes the voucher reply something other than
        // the expected JSON.
        GlobalsBean.SERVICE_URL = GlobalsBean.IMAGE_URL;
        checkOut(cart, "FRESH10");
        assertEquals(GlobalsBean.REPLY_ERROR, awaitAlert());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
