/*
 * Checks where the splash screen leads: for a signed-out user each button starts sign-in or
 * get-started, and for a signed-in user it starts home itself.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weldetix.tapfreaks.net.AppDriver.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {
    @Before
    public void start() throws Exception {
        backend();
    }

    /**
     * Clicks a button and returns the class name of the next started activity; each call consumes
     * that start, so three checks in a row see one start each.
     */
    private String clickAndNext(SplashView activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutButtonsLeadToSignInAndGetStarted() {
        SplashView activity = Robolectric.buildActivity(SplashView.class).setup().get();
        assertEquals(SignInView.class.getName(), clickAndNext(activity, R.id.signInButton));
        assertEquals(SignInView.class.getName(), clickAndNext(activity, R.id.bt_alredyhaveacc));
        assertEquals(GetStartedView.class.getName(), clickAndNext(activity, R.id.getStartedButton));
    }

    @Test
    public void signedInGoesStraightHome() {
        signInDemo();
        SplashView activity = Robolectric.buildActivity(SplashView.class).setup().get();
        // Home is started without any click, and the splash finishes itself.
        assertEquals(HomeView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
