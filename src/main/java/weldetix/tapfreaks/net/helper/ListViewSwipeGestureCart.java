package weldetix.tapfreaks.net.helper;

import android.app.Activity;
import android.widget.ListView;

// the same gesture under ServiceDetailView's name; ListViewSwipeGestureCart.TouchCallbacks is the inherited interface
public class ListViewSwipeGestureCart extends ListViewSwipeGesture {

    public ListViewSwipeGestureCart(ListView listView, TouchCallbacks callbacks, Activity activity) {
        super(listView, callbacks, activity);
    }
}
