/*
 * Drives the sign-in screen against the stub backend: valid credentials save the user and open
 * home, bad input raises alerts, and the password and card number stay out of the backend log and
 * the saved user. Each test types into the two fields and clicks sign in.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.content.Intent;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;

@RunWith(RobolectricTestRunner.class)
public class SignInViewTest {
    SignInView activity;

    @Before
    public void start() throws Exception {
        backend();
        activity = Robolectric.buildActivity(SignInView.class).setup().get();
    }

    private void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.userName)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.singnInButtonSignInView).performClick();
    }

    @Test
    public void goodCredentialsSaveTheUserAndOpenHome() {
        signIn("demo@freshfold.test", "demo1234");
        Intent next = awaitStarted(activity);
        assertEquals(HomeView.class.getName(), next.getComponent().getClassName());
        assertTrue(SharedPrefencesGlobalBean.isloggedIn(activity));
        assertEquals("1", GlobalsBean.source_id);
        // Signing in also loads the demo user's single address into the global list.
        assertEquals(1, GlobalsBean.addressBeanArrayList.size());
    }

    @Test
    public void emptyFieldsAndWrongPasswordGetTheirAlerts() {
        signIn("", "");
        assertEquals("Please fill all fields properly", awaitAlert());
        signIn("demo@freshfold.test", "wrong");
        // Polls for the alert, since the wrong password is only rejected once the backend replies.
        idleUntil(() -> "Invalid User name or Password!!".equals(alertMessage()));
        assertTrue(!SharedPrefencesGlobalBean.isloggedIn(activity));
    }

    /** Every request line the tests' stub backend has logged so far. */
    static String stubLog() throws Exception {
        // Reads the file that StubBackend sends the backend process's output to, named by the same
        // port.
        return new String(Files.readAllBytes(Paths.get("target/stub-backend-" + StubBackend.PORT + ".log")), "UTF-8");
    }

    @Test
    public void passwordIsNotInTheRequestLineAndTheCardIsNotSaved() throws Exception {
        String password = "pw" + System.nanoTime();
        signIn("demo@freshfold.test", password);
        idleUntil(() -> "Invalid User name or Password!!".equals(alertMessage()));
        // The unique password makes the check exact: it appears nowhere in the log, so it was not
        // sent in a request line.
        assertFalse(stubLog().contains(password));

        signIn("demo@freshfold.test", "demo1234");
        assertEquals(HomeView.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // The saved user holds the email but neither the demo card number nor any card_ key.
        String saved = activity.getSharedPreferences("tapfreaks_prefs", 0).getString("user_local_object", "");
        assertTrue(saved.contains("demo@freshfold.test"));
        assertFalse(saved.contains("4242"));
        assertFalse(saved.contains("card_"));
    }
}
