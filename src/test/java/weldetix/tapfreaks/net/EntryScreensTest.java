/*
 * Tests the screens a user meets before or right after signing in, each built directly with
 * Robolectric against the stub backend: where the register options lead, the forgot-password
 * checks, starting as a guest, and the intro pages HomeView shows until they are finished.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {
    @Before
    public void start() throws Exception {
        backend();
    }

    private static String next(android.app.Activity activity) {
        // Takes the next started intent not yet read; if the activity started none,
        // getNextStartedActivity returns null and this throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void registerOptionLeadsToEmailFormOrFacebook() {
        ActivityRegisterOption activity = Robolectric.buildActivity(ActivityRegisterOption.class).setup().get();
        activity.findViewById(R.id.btn_register_email).performClick();
        assertEquals(RegisterationView.class.getName(), next(activity));
        activity = Robolectric.buildActivity(ActivityRegisterOption.class).setup().get();
        activity.findViewById(R.id.btn_register_fb).performClick();
        assertEquals(FBLOGIN.class.getName(), next(activity));
        // Choosing Facebook is expected to record fb as the sign-in source in preferences.
        assertEquals("fb", SharedPrefencesGlobalBean.loadData(activity, "loginFrom"));
    }

    @Test
    public void forgotPasswordChecksTheEmailThenShowsTheBackendsReason() {
        ActivityRequestPassword activity = Robolectric.buildActivity(ActivityRequestPassword.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@freshfold");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("Please Enter Valid Email Address", awaitAlert());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) activity.findViewById(R.id.et_email)).setText("demo@freshfold.test");
        activity.findViewById(R.id.btn_send).performClick();
        // A valid address goes to the backend, and its reply, which names the address, is shown.
        assertEquals("A reset link has been sent to demo@freshfold.test", awaitAlert());
    }

    @Test
    public void getStartedAsAGuestOpensHome() {
        GetStartedView activity = Robolectric.buildActivity(GetStartedView.class).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(HomeView.class.getName(), next(activity));
        // The guest start screen finishes itself after opening HomeView.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeShowsTheIntroPagesUntilProceedIsClicked() {
        signInDemo();
        // Signed in but with no intro marked as seen, HomeView is expected to start the intro
        // first.
        HomeView home = loaded(Robolectric.buildActivity(HomeView.class).setup().get());
        assertEquals(ActivityIntro.class.getName(), next(home));
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        View proceed = intro.findViewById(R.id.btn_proceed);
        assertEquals(6, pager.getAdapter().getCount());
        // Proceed stays hidden until the last of the six pages, index 5, is current.
        assertEquals(View.GONE, proceed.getVisibility());
        pager.setCurrentItem(5);
        assertEquals(View.VISIBLE, proceed.getVisibility());
        proceed.performClick();
        assertTrue(intro.isFinishing());
        // After proceed, a new HomeView must start nothing, so finishing the intro is remembered.
        home = loaded(Robolectric.buildActivity(HomeView.class).setup().get());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
