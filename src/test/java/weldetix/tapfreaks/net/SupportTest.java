/*
 * Tests the support tab and both contact-us paths as the demo user: the FAQ topic list and its
 * per-topic FAQ screen, the tab with no topics loaded, and sending a message from the tab or from
 * an order's detail screen. Each message path first shows the empty-message alert, then a sent
 * alert and a cleared field.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SupportBean;
import weldetix.tapfreaks.net.helper.Params;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /**
     * Alert text shown after a message is sent, shared by both contact tests.
     */
    static final String SENT = "Your message has been sent. Our support team will contact you soon.";

    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
        // Cleared so the last assertion shows that the order detail screen set it.
        Params.orderNumber = null;
    }

    /**
     * Builds the row view at position straight from the adapter and reads its title, with no need
     * for the row to be on screen.
     */
    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.supportTitle)).getText().toString();
    }

    @Test
    public void faqTopicOpensItsFaqs() {
        HomeView home = startHome().get();
        ListView topics = selectTab(3).findViewById(R.id.supportListView);
        idleUntil(() -> topics.getAdapter() != null);
        assertEquals(3, topics.getAdapter().getCount());
        assertEquals("Pickup & Delivery", title(topics, 1));
        // Clicking topic 1 starts TempClass, which loads and lists that topic's two FAQs.
        topics.performItemClick(null, 1, 1);
        Intent intent = awaitStarted(home);
        assertEquals(TempClass.class.getName(), intent.getComponent().getClassName());
        TempClass faqs = Robolectric.buildActivity(TempClass.class, intent).setup().get();
        ListView list = faqs.findViewById(R.id.supportListView);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("When do you pick up?", title(list, 0));
    }

    @Test
    public void supportTabOpensAgainAfterItsTopicsFailedToLoad() {
        // as a topics reply that holds no topics leaves them: asked once, none kept
        SupportBean.supportList.clear();
        SupportBean.supportListCopy.clear();
        // With both lists empty and loadFaq false, opening the tab must still give the list an
        // adapter, holding zero topics.
        GlobalsBean.loadFaq = false;
        startHome();
        ListView topics = selectTab(3).findViewById(R.id.supportListView);
        assertEquals(0, topics.getAdapter().getCount());
    }

    @Test
    public void contactMessageNeedsTextThenIsSent() {
        startHome();
        View support = selectTab(3);
        // This button switches the tab to its contact-us view.
        support.findViewById(R.id.faqButton).performClick();
        assertEquals(View.VISIBLE, support.findViewById(R.id.contactUsView).getVisibility());
        support.findViewById(R.id.contactUsSendMessageButton).performClick();
        assertEquals("Message is empty!", awaitAlert());
        EditText message = support.findViewById(R.id.messageTextField);
        message.setText("My shirt came back without a button");
        support.findViewById(R.id.contactUsSendMessageButton).performClick();
        idleUntil(() -> SENT.equals(alertMessage()));
        assertEquals("", message.getText().toString());
    }

    @Test
    public void contactUsFromAnOrderSendsItsMessage() {
        // Static id read by the detail screen when it is built, so it is set first.
        OderDetailView.id = "1";
        OderDetailView order = Robolectric.buildActivity(OderDetailView.class).setup().get();
        idleUntil(() -> "FF1001".equals(text(order, R.id.tv_order_id)));
        // The cancel button opens ContactUs for this order.
        order.findViewById(R.id.btn_cancel).performClick();
        Intent intent = awaitStarted(order);
        assertEquals(ContactUs.class.getName(), intent.getComponent().getClassName());
        ContactUs contact = Robolectric.buildActivity(ContactUs.class, intent).setup().get();
        contact.findViewById(R.id.btn_send_message).performClick();
        assertEquals("Message is empty!", awaitAlert());
        ((EditText) contact.findViewById(R.id.et_message)).setText("Please deliver after 6 PM");
        contact.findViewById(R.id.btn_send_message).performClick();
        idleUntil(() -> SENT.equals(alertMessage()));
        assertEquals("", text(contact, R.id.et_message));
        // Sending from the order also records its order number in Params.
        assertEquals("FF1001", Params.orderNumber);
    }
}
