package weldetix.tapfreaks.net.Analytics;

import android.app.Application;

import org.json.JSONObject;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.UserBean;

public class MyApplication extends Application {
    private static MyApplication instance;
    // payload of the push notification that opens HomeView with "IsNotification"
    public JSONObject data;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GlobalsBean.mContext = getApplicationContext();
        // signed in before a restart: HomeView loads this user's addresses and orders
        UserBean user = SharedPrefencesGlobalBean.getUserLocalObject(this);
        if (user != null) {
            GlobalsBean.source_id = user.getId();
        }
    }
}
