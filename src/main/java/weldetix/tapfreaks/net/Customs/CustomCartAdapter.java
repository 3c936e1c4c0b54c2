/*
 * Shows cart orders as rows with title, category, count, amount and image, and lets add and remove
 * buttons change an order's quantity. A button tap takes the order at that row from
 * CheckOutView.ordersBeanLocalArrayList, which getView reloads from shared preferences on each
 * call. It stores that order in the static ActivityCategoryDetails.tempOrdersBeanLocal. addItem or
 * remItem then read that static, recompute the amount as quantity times unit price, save the order
 * and restart ActivityCart. The handlers need the reloaded list to share OrdersArray's order.
 */
package weldetix.tapfreaks.net.Customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import weldetix.tapfreaks.net.ActivityCart;
import weldetix.tapfreaks.net.ActivityCategoryDetails;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.CheckOutView;
import weldetix.tapfreaks.net.R;

public class CustomCartAdapter extends ArrayAdapter<OrdersBeanLocal> {
    ArrayList<OrdersBeanLocal> OrdersArray;
    Context context;
    /**
     * Holds the quantity from the latest addItem or remItem call; remItem tests it.
     */
    int newQuantity = 0;

    public CustomCartAdapter(Context context, int resource,ArrayList<OrdersBeanLocal> OrdersArray) {
        super(context, resource,OrdersArray);
        this.context = context;
        this.OrdersArray = OrdersArray;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reloaded on every getView, so the button handlers index a list that reflects the last
        // save.
        CheckOutView.ordersBeanLocalArrayList = SharedPrefencesGlobalBean.getAllOrdersObject(context);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.test_layout_swipe_delete, null);
            TextView serviceDetailTitle = (TextView)convertView.findViewById(R.id.serviceDetailTitle);
            TextView serviceDetailDescription = (TextView)convertView.findViewById(R.id.serviceDetailDescription);
            TextView serviceDetailPrice = (TextView)convertView.findViewById(R.id.serviceDetailPrice);
            TextView serviceDetailCount = (TextView)convertView.findViewById(R.id.tv_item_count);
            Button serviceDetailAddBtn = (Button) convertView.findViewById(R.id.btn_add_item);
            Button serviceDetailRemBtn = (Button) convertView.findViewById(R.id.btn_rem_item);
            ImageView image = (ImageView)convertView.findViewById(R.id.serviceDetailImage);

            final OrdersBeanLocal ordersBeanLocal = OrdersArray.get(position);

            serviceDetailTitle.setText(ordersBeanLocal.getTitle());
            serviceDetailDescription.setText(ordersBeanLocal.getCategoryTitle());
            serviceDetailCount.setText(ordersBeanLocal.getItems());

            ordersBeanLocal.getTitle();
            // Shows the stored amount and then the title, such as "$6.0/Shirt".
            serviceDetailPrice.setText(ordersBeanLocal.getAmmount() + "/" + ordersBeanLocal.getTitle());
            // Service images sit under the global image base plus "services/".
            Picasso.with(context).load(GlobalsBean.IMAGE_URL + "services/" + ordersBeanLocal.getImage()).into(image);

            serviceDetailAddBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The order comes from the reloaded list and passes through a static, because
                // addItem takes no argument.
                ActivityCategoryDetails.tempOrdersBeanLocal = CheckOutView.ordersBeanLocalArrayList.get(position);
                addItem();
                }
            });

            serviceDetailRemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCategoryDetails.tempOrdersBeanLocal = CheckOutView.ordersBeanLocalArrayList.get(position);
                    remItem();
                }
            });

        }
        return convertView;
    }

    /**
     * Adds one to the order's quantity and recomputes its amount. Both strings keep only digits
     * and dots followed by a digit before parsing: items "2" and price "$3.50" give quantity 3 and
     * amount "$10.5".
     */
    public void addItem(){
        int quantity = (int)Float.valueOf(ActivityCategoryDetails.tempOrdersBeanLocal.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", "")).floatValue();
        float unitPrice = Float.valueOf(ActivityCategoryDetails.tempOrdersBeanLocal.getPrice().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
        quantity += 1;
        newQuantity = quantity;

        float totalAmmount = quantity * unitPrice;
        // Going through a string and a Double prints a whole total with ".0", so 3 × 3.0 is stored
        // as "$9.0".
        ActivityCategoryDetails.tempOrdersBeanLocal.setAmmount("$" + Double.parseDouble(totalAmmount + ""));
        ActivityCategoryDetails.tempOrdersBeanLocal.setItems(String.valueOf(quantity));
        // Persists the change before the cart screen is restarted.
        SharedPrefencesGlobalBean.saveOrdersLocalObject(context, ActivityCategoryDetails.tempOrdersBeanLocal, ActivityCategoryDetails.tempOrdersBeanLocal.getTitle());

        // Restart the cart screen to show the updated order
        ((Activity)context).finish();
        // context must be an Activity, since it is cast for finish and overridePendingTransition;
        // the 0, 0 transition makes the restart show no animation.
        context.startActivity(new Intent(context, ActivityCart.class));
        ((Activity)context).overridePendingTransition(0, 0);
    }

    /**
     * Takes one from the quantity; the order is changed, saved and the screen restarted only if at
     * least one item remains, so a tap at quantity 1 does nothing. Items "3" and price "2" give
     * quantity 2 and amount "$4.0".
     */
    public void remItem(){
        int quantity = (int)Float.valueOf(ActivityCategoryDetails.tempOrdersBeanLocal.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", "")).floatValue();
        float unitPrice = Float.valueOf(ActivityCategoryDetails.tempOrdersBeanLocal.getPrice().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
        quantity -= 1;
        newQuantity = quantity;

        if(newQuantity >= 1){
            float totalAmmount = quantity * unitPrice;
            Log.d("TAG", "totalAmmount: " + totalAmmount + "");
            Log.d("TAG", "GT: " + ActivityCategoryDetails.tempOrdersBeanLocal.getPrice() + " / " + ActivityCategoryDetails.tempOrdersBeanLocal.getTitle());
            Log.d("TAG", "Quantity: " + quantity);
            ActivityCategoryDetails.tempOrdersBeanLocal.setAmmount("$"+ Double.parseDouble(totalAmmount + ""));
            ActivityCategoryDetails.tempOrdersBeanLocal.setItems(String.valueOf(quantity));
            SharedPrefencesGlobalBean.saveOrdersLocalObject(context, ActivityCategoryDetails.tempOrdersBeanLocal, ActivityCategoryDetails.tempOrdersBeanLocal.getTitle());

            ((Activity)context).finish();
            context.startActivity(new Intent(context, ActivityCart.class));
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public int getViewTypeCount() {
        // One row layout serves every position.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // a row is filled only when it is inflated, so none is reused for another position
        return IGNORE_ITEM_VIEW_TYPE;
    }
}
