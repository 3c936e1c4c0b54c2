/*
 * Stores the signed-in user and the cart in one private SharedPreferences file, as JSON written
 * with Gson. Each cart method reads the whole title-to-order map, changes it and writes it back,
 * so the service title is the only key. Every write uses commit(), which writes synchronously
 * before returning.
 */
package weldetix.tapfreaks.net.Beans;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SharedPrefencesGlobalBean {
    private static final String PREFS_NAME = "tapfreaks_prefs";
    private static final String KEY_USER = "user_local_object";
    // the cart: one JSON object mapping each service title to its OrdersBeanLocal
    private static final String KEY_ORDERS = "orders_local_objects";
    private static final Gson gson = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String loadData(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return prefs(context).getString(key, "");
    }

    // the card number, expiry and security code are not kept on the device: nothing reads them back
    public static void saveUserLocalObject(Context context, UserBean userBean) {
        JsonObject user = gson.toJsonTree(userBean).getAsJsonObject();
        user.remove("card_no");
        user.remove("card_date");
        user.remove("card_cvc");
        prefs(context).edit().putString(KEY_USER, gson.toJson(user)).commit();
    }

    public static UserBean getUserLocalObject(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        // Returns null when no user has been saved.
        return json == null ? null : gson.fromJson(json, UserBean.class);
    }

    public static void removeUserLocalObject(Context context) {
        prefs(context).edit().remove(KEY_USER).commit();
    }

    public static boolean isloggedIn(Context context) {
        // This checks only that a user entry exists, without reading or parsing it.
        return prefs(context).contains(KEY_USER);
    }

    private static LinkedHashMap<String, OrdersBeanLocal> loadOrders(Context context) {
        String json = prefs(context).getString(KEY_ORDERS, null);
        if (json == null) {
            return new LinkedHashMap<String, OrdersBeanLocal>();
        }
        // The TypeToken keeps the generic type so Gson builds OrdersBeanLocal values in a
        // LinkedHashMap, preserving the stored order.
        return gson.fromJson(json, new TypeToken<LinkedHashMap<String, OrdersBeanLocal>>() {}.getType());
    }

    private static void saveOrders(Context context, LinkedHashMap<String, OrdersBeanLocal> orders) {
        prefs(context).edit().putString(KEY_ORDERS, gson.toJson(orders)).commit();
    }

    public static void saveOrdersLocalObject(Context context, OrdersBeanLocal ordersBeanLocal, String title) {
        LinkedHashMap<String, OrdersBeanLocal> orders = loadOrders(context);
        // A title already present is replaced and keeps its position, since LinkedHashMap order
        // ignores re-insertion; a new title goes last.
        orders.put(title, ordersBeanLocal);
        saveOrders(context, orders);
    }

    public static OrdersBeanLocal getOrdersLocalObject(Context context, String title) {
        return loadOrders(context).get(title);
    }

    public static ArrayList<OrdersBeanLocal> getAllOrdersObject(Context context) {
        // Returns a new list in cart insertion order; changing it does not change what is stored.
        return new ArrayList<OrdersBeanLocal>(loadOrders(context).values());
    }

    public static void removeOrdersObject(Context context, String title) {
        LinkedHashMap<String, OrdersBeanLocal> orders = loadOrders(context);
        orders.remove(title);
        saveOrders(context, orders);
    }

    public static void removeAllOrdersObject(Context context) {
        // Dropping the key makes the next loadOrders start from an empty map.
        prefs(context).edit().remove(KEY_ORDERS).commit();
    }
}
