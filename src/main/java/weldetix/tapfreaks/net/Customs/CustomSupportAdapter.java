/*
 * Builds a support list row for each string, with 40 pixels of side padding, and shows a toast
 * naming the position each time a row is inflated. Each position is its own view type, so a row is
 * never handed to another position and is bound only once.
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import weldetix.tapfreaks.net.R;

public class CustomSupportAdapter extends ArrayAdapter<String> {

    ArrayList<String> items;
    Context context;

    public CustomSupportAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
    }


    @Override
    public int getViewTypeCount() {
        // One type per item, so the type ids are the positions 0 to getCount() - 1.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Toast.makeText(context, "IN ADAPTER FOR VIEW " + position, Toast.LENGTH_SHORT).show();
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_support_list, null);
            convertView.setPadding(40, 0, 40, 0);
            TextView supportTitle = (TextView) convertView.findViewById(R.id.supportTitle);
            supportTitle.setText(items.get(position));

        }

        return convertView;
    }
}
