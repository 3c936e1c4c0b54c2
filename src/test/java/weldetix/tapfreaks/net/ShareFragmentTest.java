/*
 * Checks the share tab's buttons as the signed-in demo user: each one starts an intent whose text
 * or link carries the user's referral code. The test clicks a button, takes the next activity
 * started from home, and inspects its action, type, data and extras.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {
    @Before
    public void start() throws Exception {
        backend();
        signInDemo();
    }

    @Test
    public void shareButtonsCarryTheReferralCode() {
        HomeView home = startHome().get();
        // Background work is paused before the tab opens, so the referral code has not loaded when
        // the first click happens.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        View share = selectTab(4);
        share.findViewById(R.id.btn_email).performClick();
        Intent early = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing before the code arrives must not put the text null into the message.
        assertFalse(early.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("null"));
        // Running the held work and then the main looper completes the load and hides the loading
        // panel.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, share.findViewById(R.id.loadingPanel).getVisibility());

        share.findViewById(R.id.btn_twitter).performClick();
        Intent tweet = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString(), tweet.getDataString().startsWith("http://www.twitter.com/intent/tweet?")
                && Uri.parse(tweet.getDataString()).getQueryParameter("text").endsWith("registration : DANA1001"));
        // Both buttons wrap an HTML send intent in a chooser; the email button is clicked again
        // now that the code has loaded.
        for (int id : new int[] {R.id.btn_whatsapp, R.id.btn_email}) {
            share.findViewById(id).performClick();
            Intent chooser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/html", send.getType());
            assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("registration : DANA1001"));
        }
        share.findViewById(R.id.btn_fb).performClick();
        Intent facebook = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertTrue(facebook.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
    }
}
