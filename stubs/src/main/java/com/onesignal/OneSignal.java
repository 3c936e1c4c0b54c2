// Stand-in for com.onesignal.OneSignal (the push service whose device id the app sends as player_id),
// written from the app's call (MyApplication registers its handler for an opened notification).
// No push service can be reached here, so nothing arrives by itself: only a test's own call to
// openNotification(JSONObject) opens a notification, handing its data to the registered handler.
package com.onesignal;

import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(JSONObject additionalData);
    }

    private static NotificationOpenedHandler openedHandler;

    public static void setNotificationOpenedHandler(NotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void openNotification(JSONObject additionalData) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(additionalData);
        }
    }
}
