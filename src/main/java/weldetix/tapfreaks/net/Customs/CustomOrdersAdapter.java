/*
 * Binds each order from the server into a list row showing date, delivery status, pickup time,
 * order number, item count, total and a status icon. A row's repeat button copies that order back
 * into the locally saved cart. The tap runs laodDetailFromServer, which fetches the order's detail
 * and merges every returned service into the entries that SharedPrefencesGlobalBean stores under
 * their titles. It then opens ActivityCart. Those saved entries are the state this path leaves
 * behind, and rows are bound only when they are inflated.
 */
package weldetix.tapfreaks.net.Customs;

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
import android.widget.Toast;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.util.ArrayList;

import weldetix.tapfreaks.net.ActivityCart;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrderBeanServer;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomOrdersAdapter extends ArrayAdapter<OrderBeanServer> {

    /**
     * List given to the constructor; getView and the repeat listener index it directly by
     * position.
     */
    ArrayList<OrderBeanServer> OrdersArray;
    Context context;

    public CustomOrdersAdapter(Context context, int resource, ArrayList<OrderBeanServer> objects) {
        super(context, resource, objects);
        this.context = context;
        this.OrdersArray = objects;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view passed back in is returned untouched, so all binding for a row happens inside
        // this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_order_cell, parent, false);

            TextView orderDate = (TextView) convertView.findViewById(R.id.orderDate);
            final TextView orderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
            final TextView orderItems = (TextView) convertView.findViewById(R.id.orderItems);
            TextView ammount = (TextView) convertView.findViewById(R.id.orderTotalAmmount);
            final TextView tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            final TextView tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);

            ImageView orderStatusImage = (ImageView) convertView.findViewById(R.id.orderStatusImage);
            Button bt_repeat = (Button) convertView.findViewById(R.id.bt_repeat);

            OrderBeanServer orderBeanServer = OrdersArray.get(position);
            orderDate.setText(orderBeanServer.getOrder_date());

            orderStatus.setText(orderBeanServer.getDelivery_status());
            tv_order_time.setText(orderBeanServer.getPickup_time());
            tv_order_id.setText("Order ID: "+orderBeanServer.getOrderNumber());

            // The count must be a decimal integer string or parseInt throws; "3" gives "3 Items",
            // while "1" and "0" both get the singular, as in "1 Item".
            if (Integer.parseInt(orderBeanServer.getTotal_items()) > 1) {
                orderItems.setText(orderBeanServer.getTotal_items() + " Items");
            } else {
                orderItems.setText(orderBeanServer.getTotal_items() + " Item");
            }
            // The grand total string is shown as it comes, so "24.5" is displayed as "$24.5".
            ammount.setText("$" + orderBeanServer.getGrandTotal());

            bt_repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id is read from the list when the button is tapped, not when the
                    // row was built.
                    String ord_id = OrdersArray.get(position).getId();
                    laodDetailFromServer(ord_id);

                }
            });
            // Status ids "1" to "6" each select one drawable, and any other id leaves the image
            // the layout defines; getDeliveryStatusID must not return null here.
            if(orderBeanServer.getDeliveryStatusID().equalsIgnoreCase("1")){

                orderStatusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.orderplaced));

            }else if(orderBeanServer.getDeliveryStatusID().equalsIgnoreCase("2")){

                orderStatusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pickup));

            }else if(orderBeanServer.getDeliveryStatusID().equalsIgnoreCase("3")){

                orderStatusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.inprogress));

            }else if(orderBeanServer.getDeliveryStatusID().equalsIgnoreCase("4")){

                orderStatusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.out_for_delivery));

            }else if(orderBeanServer.getDeliveryStatusID().equalsIgnoreCase("5")){

                orderStatusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.delivered));

            }else if(orderBeanServer.getDeliveryStatusID().equalsIgnoreCase("6")){

                orderStatusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cancelled));

            }
        }
        return convertView;
    }

    /**
     * Requests the order's detail, passing the order id and GlobalsBean.source_id as user_id, and
     * does all its work in the callback. res[0] is only ever assigned false, so the returned value
     * is always false. The outcome reaches the user only through the cart screen, an alert or a
     * toast.
     */
    public boolean laodDetailFromServer(final String orderId) {
        final boolean[] res = {false};
        HttpAgent httpAgent = HttpAgent.get(GlobalsBean.SERVICE_URL + "ord_detail/")
                .queryParams("ord_id", orderId, "user_id", GlobalsBean.source_id);
        httpAgent.goString(new StringCallback() {
            @Override
            protected void onDone(boolean success, String body) {
                if (success) {
                    try {
                        JSONObject responseObj = new JSONObject(body);
                        // A status other than success ends here with nothing shown and nothing
                        // saved.
                        if (responseObj.getString("status").equalsIgnoreCase("success")) {

                            Log.e("Main OBJ: ", "" + responseObj);
                            JSONArray data = responseObj.getJSONArray("data");

                            Log.e("Data OBJ: ", "" + data);
                            // One cart activity is started per entry of data, each after that
                            // entry's services have been merged into the saved cart.
                            for (int i = 0; i < data.length(); i++) {

                                JSONArray services = data.getJSONObject(i).getJSONArray("services");

                                // The intent carries no extras, so the entries saved in shared
                                // preferences are the only data this path writes for the cart.
                                Intent intent = new Intent(context, ActivityCart.class);
                                for (int j = 0; j < services.length(); j++) {
                                    JSONObject obj = services.getJSONObject(j);
                                    // Cart entries are keyed by title, so a service whose title is
                                    // already saved is merged into that entry instead of being
                                    // added again.
                                    OrdersBeanLocal OrdersObject = SharedPrefencesGlobalBean.getOrdersLocalObject(context, obj.getString("title"));
                                    if (OrdersObject == null) {
                                        // A new entry copies every field of the service, including
                                        // its unit price and service flags, and is saved under its
                                        // title.
                                        OrdersObject = new OrdersBeanLocal();
                                        OrdersObject.setTitle(obj.getString("title"));
                                        OrdersObject.setItems(obj.getString("qty"));
                                        OrdersObject.setPrice(obj.getString("unit_price_at_order"));
                                        OrdersObject.setAmmount(obj.getString("unit_total_amount"));
                                        OrdersObject.setImage(obj.getString("image"));
                                        OrdersObject.setDry_cleaning(obj.getString("dry_cleaning"));
                                        OrdersObject.setIroning(obj.getString("ironing"));
                                        OrdersObject.setLaundering(obj.getString("laundering"));
                                        OrdersObject.setWashing_n_ironing(obj.getString("washing_n_ironing"));
                                        OrdersObject.setService_id(obj.getString("service_id"));
                                        OrdersObject.setCategoryId(obj.getString("category_id"));
                                        OrdersObject.setCategoryTitle(obj.getString("category_title"));

                                        SharedPrefencesGlobalBean.saveOrdersLocalObject(context, OrdersObject, OrdersObject.getTitle());

                                    } else {
                                        // Item already in the cart: add the repeated quantity and amount to it
                                        double items = Float.valueOf(OrdersObject.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
                                        // The regex drops every run of characters that are neither
                                        // digits nor dots, and any dot not followed by a digit, so
                                        // a saved "2 pcs" becomes 2; with qty "3" the sum is 5.0.
                                        double repeat_items = items + Double.parseDouble(obj.getString("qty"));

                                        // Same cleanup for the amount: a saved "$12.50" becomes
                                        // 12.5, and with unit_total_amount "7.50" repeat_price is
                                        // 20.0, stored below as "20.0".
                                        float price = Float.valueOf(OrdersObject.getAmmount().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
                                        float repeat_price = price + Float.parseFloat(obj.getString("unit_total_amount"));

                                        // Only the image, amount, count, category and title are
                                        // refreshed; the unit price and the service flags keep
                                        // their saved values.
                                        OrdersObject.setImage(obj.getString("image"));
                                        OrdersObject.setAmmount("" + repeat_price);
                                        // The count is truncated to a whole number, so 5.0 gives
                                        // "5" and 2.5 gives "2".
                                        OrdersObject.setItems(String.format("%d", (long) (float) repeat_items));
                                        OrdersObject.setCategoryId(obj.getString("category_id"));
                                        OrdersObject.setCategoryTitle(obj.getString("category_title"));
                                        OrdersObject.setTitle(obj.getString("title"));
                                        SharedPrefencesGlobalBean.saveOrdersLocalObject(context, OrdersObject, OrdersObject.getTitle());
                                    }
                                }
                                context.startActivity(intent);
                            }
                        } else {
                            res[0] = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any missing key or malformed body lands here and shows the generic reply
                        // error; entries saved before the exception stay saved.
                        GlobalsBean.showAlert(context, GlobalsBean.REPLY_ERROR);
                    }
                } else {
                    // Every request failure shows this same connection toast, whatever its cause.
                    Toast.makeText(context,"Internet connection was lost. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return res[0];
    }

}
