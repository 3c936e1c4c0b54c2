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
        StubBackend.start();
        String base = "http://localhost:" + StubBackend.PORT + "/";
        GlobalsBean.SERVICE_URL = base + "api/";
        GlobalsBean.IMAGE_URL = base + "images/";
        GlobalsBean.DIRECTIONS_URL = base + "maps/api/directions/";
        GlobalsBean.source_id = null;
        GlobalsBean.addressBeanArrayList.clear();
        GlobalsBean.loadFaq = true;
    }

    /** Signs the demo customer (seeded in stubs/seed.json, id 1) in, as SignInView leaves it. */
    public static void signInDemo() {
        UserBean user = new UserBean();
        user.setId("1");
        user.setFirst_name("Dana");
        user.setLast_name("Demo");
        user.setEmail("demo@freshfold.test");
        user.setPassword("demo1234");
        SharedPrefencesGlobalBean.saveUserLocalObject(GlobalsBean.mContext, user);
        SharedPrefencesGlobalBean.saveData(GlobalsBean.mContext, "loginFrom", "custom");
        GlobalsBean.source_id = "1";
    }

    /** Runs the main looper until the condition holds (background requests post their results there), 15 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the dialog shown last, or null when none is showing. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for a dialog with a message to show, and returns that message. */
    public static String awaitAlert() {
        idleUntil(() -> alertMessage() != null);
        return alertMessage();
    }

    public static String awaitToast() {
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent awaitStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
