package weldetix.tapfreaks.net.helper;

import android.content.Context;

public class Utilities {
    private Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
