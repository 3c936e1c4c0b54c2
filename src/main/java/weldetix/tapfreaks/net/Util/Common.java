package weldetix.tapfreaks.net.Util;

import org.json.JSONObject;

public class Common {
    // the value of key, or "" when it is absent or null
    public static String ParseString(JSONObject object, String key) {
        // A JSON null needs its own check, because optString would turn JSONObject.NULL into the
        // text "null".
        if (object == null || !object.has(key) || object.isNull(key)) {
            return "";
        }
        return object.optString(key);
    }

    // an amount rounded to whole cents, so sums of float prices don't read like 14.969999
    public static float toCents(float amount) {
        // 14.969999 × 100 = 1496.9999, which rounds to 1497, giving 14.97. Math.round returns an
        // int, so amounts above about 21,474,836.47 overflow.
        return Math.round(amount * 100) / 100f;
    }
}
