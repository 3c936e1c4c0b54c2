/*
 * Fills and submits the registration form against the backend without signing in first. Good data
 * must lead to the sign-in screen, and each bad field must raise its own alert. An email the
 * backend already holds must show the backend's message. The offers switch must come back as
 * offer_status "1" after signing in with the new account.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.widget.EditText;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;

@RunWith(RobolectricTestRunner.class)
public class RegisterationViewTest {
    RegisterationView activity;

    @Before
    public void start() throws Exception {
        backend();
        // One activity instance serves every register call in a test, so its fields are
        // overwritten each time.
        activity = Robolectric.buildActivity(RegisterationView.class).setup().get();
    }

    private void register(String first, String last, String phone, String email, String password) {
        ((EditText) activity.findViewById(R.id.et_fname)).setText(first);
        ((EditText) activity.findViewById(R.id.registeration_userLastName)).setText(last);
        ((EditText) activity.findViewById(R.id.registeration_phoneNumber)).setText(phone);
        ((EditText) activity.findViewById(R.id.registeration_email)).setText(email);
        ((EditText) activity.findViewById(R.id.registeration_password)).setText(password);
        activity.findViewById(R.id.registeration_SignUpButton).performClick();
    }

    private void expectAlert(String message) {
        // Waits for the exact message, so an older alert with other text does not satisfy the
        // wait.
        idleUntil(() -> message.equals(alertMessage()));
        // Dismissing the alert lets the next register call raise a fresh one.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void goodDataOpensSignIn() {
        // nanoTime makes the address new on each run, so the backend never sees it as taken.
        register("Rita", "Reg", "4165550123", "rita" + System.nanoTime() + "@freshfold.test", "secret1");
        assertEquals(SignInView.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // No alert was raised on the good path.
        assertNull(alertMessage());
    }

    @Test
    public void eachBadFieldGetsItsAlert() {
        register("", "Reg", "4165550123", "rita@freshfold.test", "secret1");
        expectAlert("Please Enter your First Name");
        // A last name made only of spaces counts as missing.
        register("Rita", "  ", "4165550123", "rita@freshfold.test", "secret1");
        expectAlert("Please Enter your Last Name");
        // Three digits are too short for a phone number.
        register("Rita", "Reg", "416", "rita@freshfold.test", "secret1");
        expectAlert("Please Enter Correct Phone Number");
        // An address with no dot after the @ is rejected.
        register("Rita", "Reg", "4165550123", "rita@freshfold", "secret1");
        expectAlert("Please Enter Valid Email Address");
        // A four-character password is refused.
        register("Rita", "Reg", "4165550123", "rita@freshfold.test", "1234");
        expectAlert("Password Should be Grater than 4 characters");
    }

    @Test
    public void takenEmailShowsTheBackendsReason() {
        // This email is already held by the backend.
        register("Dana", "Demo", "4165550100", "demo@freshfold.test", "demo1234");
        assertEquals("This email is already registered", awaitAlert());
    }

    @Test
    public void offersSwitchOnIsKeptByTheBackend() {
        String email = "olga" + System.nanoTime() + "@freshfold.test";
        ((Switch) activity.findViewById(R.id.registeration_switchOffers)).setChecked(true);
        register("Olga", "Offers", "4165550124", email, "secret1");
        assertEquals(SignInView.class.getName(), awaitStarted(activity).getComponent().getClassName());

        SignInView signIn = Robolectric.buildActivity(SignInView.class).setup().get();
        ((EditText) signIn.findViewById(R.id.userName)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText("secret1");
        signIn.findViewById(R.id.singnInButtonSignInView).performClick();
        assertEquals(HomeView.class.getName(), awaitStarted(signIn).getComponent().getClassName());
        // The stored user read after sign-in shows that the backend kept the switch on.
        assertEquals("1", SharedPrefencesGlobalBean.getUserLocalObject(signIn).getOffer_status());
    }
}
