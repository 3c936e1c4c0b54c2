/*
 * Reads the screen width from a held Context, and its static backHeader turns an activity's shared
 * header into a back-only bar: title set, cart hidden, sign-out button reused as a back arrow.
 */
package weldetix.tapfreaks.net.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weldetix.tapfreaks.net.R;

public class Utilities {
    private Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    public int getScreenWidth() {
        // Width in pixels, taken from the display metrics of the held context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // nav header of the screens that only go back: title, no cart, btn_signout as the back button
    public static void backHeader(final Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.headerTitle)).setText(title);
        // GONE rather than INVISIBLE, so the cart button takes no layout space.
        activity.findViewById(R.id.btn_cart).setVisibility(View.GONE);
        ImageView btn_signout = (ImageView) activity.findViewById(R.id.btn_signout);
        btn_signout.setImageResource(R.drawable.navbackl);
        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity's own onBackPressed, so any override of it runs.
                activity.onBackPressed();
            }
        });
    }
}
