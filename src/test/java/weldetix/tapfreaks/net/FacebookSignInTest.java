/*
 * Tests FBLOGIN through Facebook's test profile hook in three cases: no profile, an unknown
 * profile, and a profile that has signed up through the Facebook form. Each test gets a profile
 * whose id and email carry the current nanoTime, so the backend cannot already know it from an
 * earlier run. The After method clears the test profile and the current profile, so no test
 * inherits one. fbLogin builds the screen and reports which activity it starts.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.facebook.Profile;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.UserBean;

@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {
    Profile profile;

    @Before
    public void start() throws Exception {
        backend();
        long n = System.nanoTime();
        profile = new Profile("fb" + n, "Frank", "Fbuser", "frank" + n + "@freshfold.test");
    }

    @After
    public void resetStandIn() {
        // Clears both the profile FBLOGIN is given and the SDK's current profile.
        LoginManager.setTestProfile(null);
        Profile.setCurrentProfile(null);
    }

    private String fbLogin() {
        FBLOGIN activity = Robolectric.buildActivity(FBLOGIN.class).setup().get();
        // Waits up to 15 s for the started activity and returns its class name.
        return awaitStarted(activity).getComponent().getClassName();
    }

    @Test
    public void cancelledSaysSoAndGoesBackToSignIn() {
        // No test profile is set here, and the screen is expected to treat that as a cancelled
        // sign-in.
        assertEquals(SignInView.class.getName(), fbLogin());
        assertEquals("Facebook sign-in was cancelled", awaitToast());
    }

    @Test
    public void unknownProfileSavesItAndOpensTheFacebookForm() throws Exception {
        LoginManager.setTestProfile(profile);
        assertEquals(RegisterationViewFB.class.getName(), fbLogin());
        android.content.Context c = GlobalsBean.mContext;
        // The profile's names, email and id are expected in preferences under these keys, which
        // the Facebook form reads in the next test.
        assertEquals("Frank", SharedPrefencesGlobalBean.loadData(c, "key_fname"));
        assertEquals("Fbuser", SharedPrefencesGlobalBean.loadData(c, "key_lname"));
        assertEquals(profile.getEmail(), SharedPrefencesGlobalBean.loadData(c, "key_email"));
        assertEquals(profile.getId(), SharedPrefencesGlobalBean.loadData(c, "key_id"));
        // The test also expects the profile's id to be absent from what SignInViewTest.stubLog
        // returns.
        assertFalse(SignInViewTest.stubLog().contains(profile.getId()));
    }

    @Test
    public void facebookFormSignsUpThenFacebookSignInOpensHome() {
        android.content.Context c = GlobalsBean.mContext;
        // Preferences are seeded the way the unknown-profile case leaves them, so the form starts
        // prefilled.
        SharedPrefencesGlobalBean.saveData(c, "key_fname", "Frank");
        SharedPrefencesGlobalBean.saveData(c, "key_lname", "Fbuser");
        SharedPrefencesGlobalBean.saveData(c, "key_email", profile.getEmail());
        SharedPrefencesGlobalBean.saveData(c, "key_id", profile.getId());
        RegisterationViewFB form = Robolectric.buildActivity(RegisterationViewFB.class).setup().get();
        assertEquals("Frank", text(form, R.id.et_fname));
        assertEquals(profile.getEmail(), text(form, R.id.registeration_email));
        // The password block is expected to be hidden on this form.
        assertEquals(View.GONE, form.findViewById(R.id.rl_password).getVisibility());
        ((EditText) form.findViewById(R.id.registeration_phoneNumber)).setText("4165550177");
        ((Switch) form.findViewById(R.id.registeration_switchOffers)).setChecked(true);
        form.findViewById(R.id.registeration_SignUpButton).performClick();
        assertEquals(SignInView.class.getName(), awaitStarted(form).getComponent().getClassName());

        // Signing in again with the same profile must now reach HomeView and store a user with a
        // backend-issued id other than the demo user's 1, set as source_id, and with offer status
        // 1 from the checked switch.
        LoginManager.setTestProfile(profile);
        assertEquals(HomeView.class.getName(), fbLogin());
        UserBean user = SharedPrefencesGlobalBean.getUserLocalObject(c);
        assertEquals(profile.getEmail(), user.getEmail());
        assertEquals(user.getId(), GlobalsBean.source_id);
        assertNotEquals("1", user.getId());
        assertEquals("1", user.getOffer_status());
    }
}
