/*
 * Adapts saved addresses for the checkout screen, using the same row layout and text as the
 * address list: plot number and street joined by " | ".
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.AddressBean;
import weldetix.tapfreaks.net.R;

public class CustomAddressesAdapterCheckOut extends ArrayAdapter<AddressBean> {
    Context mContext;
    ArrayList<AddressBean> items;

    /**
     * mContext and items stay unset here, and getView needs both.
     */
    public CustomAddressesAdapterCheckOut(Context context, int resource) {
        super(context, resource);
    }

    /**
     * items is shared with ArrayAdapter by reference, so both read the same list for count and row
     * content.
     */
    public CustomAddressesAdapterCheckOut(Context context, int resource, ArrayList<AddressBean> items) {
        super(context, resource, items);
        this.mContext = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so a recycled row never shows another address; plot "B4"
        // and street "Elm St" give "B4 | Elm St".
        convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_address_list, null);

        TextView addressTitle  = (TextView) convertView.findViewById(R.id.addressTitle);
        addressTitle.setText(items.get(position).getPlot_number() + " | " + items.get(position).getStreet());

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
