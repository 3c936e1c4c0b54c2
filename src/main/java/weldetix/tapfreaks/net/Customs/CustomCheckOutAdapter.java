/*
 * Shows a read-only checkout summary with one row per order: title, item count with singular or
 * plural wording, amount and a fixed description text. A row's content is set only when that row
 * is inflated.
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.R;

public class CustomCheckOutAdapter extends ArrayAdapter<OrdersBeanLocal> {
    ArrayList<OrdersBeanLocal> OrdersArray;
    Context context;

    public CustomCheckOutAdapter(Context context, int resource,ArrayList<OrdersBeanLocal> OrdersArray) {
        super(context, resource,OrdersArray);
        this.context = context;
        this.OrdersArray = OrdersArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_check_out_detail_cell, null);
            // Sets the parent list's padding in pixels, 5 on left, top and right and 0 at the
            // bottom, each time a row is inflated.
            parent.setPadding(5,5,5,0);
            TextView title = (TextView)convertView.findViewById(R.id.title);
            TextView description = (TextView)convertView.findViewById(R.id.description);
            TextView price = (TextView)convertView.findViewById(R.id.price);
            TextView quantity = (TextView)convertView.findViewById(R.id.quantity);

           final OrdersBeanLocal ordersBeanLocal = OrdersArray.get(position);
            // items must be a plain integer string here, or parseInt throws NumberFormatException.
            int quantityInt = Integer.parseInt(ordersBeanLocal.getItems());
            // Keeps digits and dots followed by a digit, then reprints the value with "$":
            // "$10.50" parses to 10.5 and shows "$10.5".
            String priceStr = ordersBeanLocal.getAmmount().replaceAll("[^\\d.]+|\\.(?!\\d)", "");
            float amount = Float.valueOf(priceStr);

            title.setText(ordersBeanLocal.getTitle());
            // A count of 3 shows "3 items"; 1 shows "1 item".
            if(quantityInt > 1){
                quantity.setText(quantityInt + " items");
            }else{
                quantity.setText(quantityInt + " item");
            }
            price.setText("$" + amount);
            description.setText("Washing & Ironning");


        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // a row is filled only when it is inflated, so none is reused for another position
        return IGNORE_ITEM_VIEW_TYPE;
    }
}
