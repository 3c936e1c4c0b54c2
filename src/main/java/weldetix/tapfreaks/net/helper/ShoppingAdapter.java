/*
 * Shows each string of an array as one list row, putting it in the title view of an inflated cell
 * layout, with the row count taken from the array length.
 */
package weldetix.tapfreaks.net.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import weldetix.tapfreaks.net.R;

public class ShoppingAdapter extends BaseAdapter {
    private Context context;
    private String name[];
    private static LayoutInflater inflater = null;

    public ShoppingAdapter(Context c, String[] name) {
        this.name = name;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return name.length;
    }

    /**
     * Returns the position itself, not the string at that position.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a new cell only when no recycled view is passed, but sets the title every time so a
     * reused row shows its own string.
     */
    public View getView(int i, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.custom_check_out_detail_cell, null);

        TextView title = (TextView) vi.findViewById(R.id.title);
        title.setText(name[i]);

        return vi;
    }
}
