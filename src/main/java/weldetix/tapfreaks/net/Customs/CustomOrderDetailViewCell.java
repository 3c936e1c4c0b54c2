/*
 * Adapter that turns each OrderDetailServiceServerBean into a list row, inflating the given layout
 * and filling in title, unit price, line total and quantity.
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.OrderDetailServiceServerBean;
import weldetix.tapfreaks.net.R;

// the services of an order, in OderDetailView
public class CustomOrderDetailViewCell extends ArrayAdapter<OrderDetailServiceServerBean> {
    private Context context;
    /**
     * Layout id inflated for rows that have no recycled view.
     */
    private int resource;

    public CustomOrderDetailViewCell(Context context, int resource, ArrayList<OrderDetailServiceServerBean> services) {
        super(context, resource, services);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its texts are overwritten; inflating with attachToRoot
        // false lets the ListView add the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        OrderDetailServiceServerBean service = getItem(position);
        String qty = service.getQty();

        ((TextView) convertView.findViewById(R.id.title)).setText(service.getTitle());
        ((TextView) convertView.findViewById(R.id.description)).setText(service.getUnit_price_at_order() + " per item");
        ((TextView) convertView.findViewById(R.id.price)).setText(service.getUnit_total_amount());
        ((TextView) convertView.findViewById(R.id.quantity)).setText(qty + ("1".equals(qty) ? " item" : " items"));
        return convertView;
    }
}
