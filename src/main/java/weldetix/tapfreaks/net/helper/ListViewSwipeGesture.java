/*
 * Sorts each touch gesture on a ListView into tap or swipe for the row touched at down and reports
 * it through TouchCallbacks. Down only records the point and row and returns false, so the list
 * keeps its own pressing and scrolling; the decision comes on up, from the distance moved.
 */
package weldetix.tapfreaks.net.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

// Tells a tap from a half swipe (over 1/4 of the row width) and a full swipe (1/2 or more) across a row
public class ListViewSwipeGesture implements View.OnTouchListener {

    public static final int Single = 1;
    public int SwipeType = Single;

    private ListView listView;
    private TouchCallbacks callbacks;
    /**
     * Platform touch slop in pixels, scaled for screen density; moves below it count as a tap.
     */
    private int touchSlop;
    private float downX, downY;
    private int downPosition = AdapterView.INVALID_POSITION;

    public interface TouchCallbacks {
        void FullSwipeListView(int position);

        void HalfSwipeListView(int position);

        void OnClickListView(int position);

        void LoadDataForScroll(int count);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
        this.listView = listView;
        this.callbacks = callbacks;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                return false;

            case MotionEvent.ACTION_UP:
                // Copied then cleared so every gesture starts fresh; a down outside any row leaves
                // INVALID_POSITION and the up is ignored.
                int position = downPosition;
                downPosition = AdapterView.INVALID_POSITION;
                if (position == AdapterView.INVALID_POSITION) {
                    return false;
                }
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Both moves must stay under the slop: with a slop of 16, dx 5 and dy 3 is a
                // click.
                if (dx < touchSlop && dy < touchSlop) {
                    callbacks.OnClickListView(position);
                    return false;
                }
                int width = listView.getWidth();
                // Horizontal must beat vertical; with width 1080, dx 300 passes 270 and is a half
                // swipe, while dx 540 reaches 540 and is full.
                if (dx > dy && dx > width / 4f) {
                    // a swipe, not a click: let the list drop its pressed state
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                    if (dx >= width / 2f) {
                        callbacks.FullSwipeListView(position);
                    } else {
                        callbacks.HalfSwipeListView(position);
                    }
                    // Returning true consumes the up, so the list does not also report an item
                    // click.
                    return true;
                }
                // Vertical or short moves are left to the list, for example as a scroll.
                return false;

            case MotionEvent.ACTION_CANCEL:
                downPosition = AdapterView.INVALID_POSITION;
                return false;
        }
        return false;
    }
}
