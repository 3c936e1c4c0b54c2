package weldetix.tapfreaks.net.Beans;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import weldetix.tapfreaks.net.R;

/**
 * Static state shared by all screens. It lasts only as long as the process.
 */
public class GlobalsBean {
    // the stub backend on this machine (stubs/backend.py)
    public static String SERVICE_URL = "http://localhost:8765/api/";
    public static String IMAGE_URL = "http://localhost:8765/images/";
    public static String DIRECTIONS_URL = "http://localhost:8765/maps/api/directions/";
    // profile pictures (Facebook's graph host on a device): the stub backend serves a blank picture
    public static String FB_GRAPH_URL = "http://localhost:8765/images/fb/";

    /**
     * Id of the signed-in user, set on login and sent as "source_id". It is null until a login
     * sets it.
     */
    public static String source_id;
    public static ArrayList<AddressBean> addressBeanArrayList = new ArrayList<AddressBean>();
    // true until the FAQ topics have been loaded once
    public static boolean loadFaq = true;
    // the application context, set by MyApplication at start-up
    public static Context mContext;
    // shown when a reply from the backend can't be read (not JSON, or a field missing)
    public static final String REPLY_ERROR = "Something went wrong. Please try again.";

    /**
     * Reflects connectivity at this moment only. A request can still fail afterwards, which is why
     * the callbacks handle success == false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // may be called from a background thread: the dialog is shown on the main thread
    public static void showAlert(final Context context, final String message) {
        // Always posted, even from the main thread, so the dialog appears after the caller
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message);
                // Cancelable, so the back button or a tap outside also dismisses it.
                builder.setCancelable(true);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                try {
                    builder.create().show();
                } catch (WindowManager.BadTokenException e) {
                    // no window to show a dialog on (application context or finished activity)
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // no activity at hand: the application context, with the app's AppCompat theme for the dialog
    public static void showAlert(String message) {
        // Needs mContext to be set. The theme wrapper lets an AppCompat AlertDialog build from the
        // application context.
        showAlert(new ContextThemeWrapper(mContext, R.style.AppTheme), message);
    }

    /**
     * Like any Toast, this must be called on a thread with a Looper.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
