/*
 * Wraps a private SharedPreferences file for reading the stored push player id.
 */
package weldetix.tapfreaks.net.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSharedPreferences {
    private SharedPreferences preferences;

    public UserSharedPreferences(Context context, String name) {
        // An empty name falls back to "user_preferences"; name must not be null.
        preferences = context.getSharedPreferences(name.length() > 0 ? name : "user_preferences", Context.MODE_PRIVATE);
    }

    // the stored push player id, "" when none
    public String getplayerid() {
        return preferences.getString("playerid", "");
    }
}
