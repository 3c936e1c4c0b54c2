package weldetix.tapfreaks.net.Analytics;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OneSignal;

import org.json.JSONObject;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.UserBean;
import weldetix.tapfreaks.net.HomeView;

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
        // a tapped notification opens HomeView, which asks for feedback on the notification's order
        OneSignal.setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(JSONObject additionalData) {
                data = additionalData;
                Intent intent = new Intent(getApplicationContext(), HomeView.class);
                intent.putExtra("IsNotification", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
