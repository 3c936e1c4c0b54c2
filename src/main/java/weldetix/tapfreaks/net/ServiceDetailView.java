/*
 * Lists the services of one category and lets the user change cart quantities by swiping rows. The
 * list, header text and working values live in static fields, so serviceList and title must be set
 * before the screen starts. initComponents binds serviceList to the adapter and attaches a swipe
 * touch listener. A half swipe calls add with "add" and a full swipe with "rem"; add finds the
 * stored order by the service title and rewrites its item count and amount. Tapping a row opens
 * ActivityCategoryDetails with either the catalogue entry or the existing cart order. onResume
 * recounts the cart badge from the stored orders.
 */
package weldetix.tapfreaks.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.CategoryDetailBean;
import weldetix.tapfreaks.net.Util.Common;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Customs.CustomServiceDetailAdapter;
import weldetix.tapfreaks.net.helper.ListViewSwipeGestureCart;
import weldetix.tapfreaks.net.helper.Params;

public class  ServiceDetailView extends Activity {
    TextView tv_cat;
    /**
     * Set to the row's catalogue entry whenever a helper finds that service has no stored order.
     */
    public static CategoryDetailBean categoryDetailBean;
    public static String title;
    public static ArrayList<CategoryDetailBean> serviceList;
    public static OrdersBeanLocal tempOrdersBeanLocal;
    public static ArrayList<OrdersBeanLocal> ordersBeanLocalArrayList;
    /**
     * Scratch values shared by the static cart helpers; counter goes up once for each change made
     * to an existing order.
     */
    public static int quantity= 10, final_quantity,_quantity,counter;
    public static String totalAmmount = "10000", _totalAmmount = "0";
    /**
     * The application context is saved in onCreate so the static helpers can reach stored orders
     * and show toasts, which means they need onCreate to have run first.
     */
    public static Context context;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_select);
        context = getApplicationContext();
        ordersBeanLocalArrayList =  SharedPrefencesGlobalBean.getAllOrdersObject(ServiceDetailView.this);
        initNavBar();
        initComponents();
        tv_cat = (TextView)findViewById(R.id.tv_cat);
        tv_cat.setText(title);
    }
    /**
     * Only the two swipe callbacks act. Click, dismiss and scroll loading are empty here; row taps
     * go through the ListView item listener instead.
     */
    ListViewSwipeGestureCart.TouchCallbacks swipeListener = new ListViewSwipeGestureCart.TouchCallbacks() {
        @Override
        public void FullSwipeListView(int position) {
            add(position, "rem");

        }

        @Override
        public void HalfSwipeListView(int position) {
            add(position, "add");
        }

        @Override
        public void OnClickListView(int position) {
        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {

        }

        @Override
        public void LoadDataForScroll(int count) {

        }
    };
    /**
     * Looks up the row's service among stored orders by title; only when it is absent does it
     * become categoryDetailBean. Any exception, such as an index outside serviceList, is shown as
     * a toast instead of thrown.
     */
    public static void selectIfNotInCart(final int index){
        try {
            OrdersBeanLocal order;
                order = checkIfExist(serviceList.get(index).getTitle());
                if (order == null) {
                    categoryDetailBean = serviceList.get(index);
                    Log.d("TEST", "not in cart " + categoryDetailBean.getTitle());
                } else {
                    Log.d("TEST", "in cart " + order.getTitle());
                }
            }
        catch (Exception ex){
            Toast.makeText(context,""+ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns the stored order's item text for the row, or null when the service is not in the
     * cart or the lookup throws.
     */
    public static String cartQuantity(final int index){
        OrdersBeanLocal order;
        String quantity = null;
        try {
            order = checkIfExist(serviceList.get(index).getTitle());
            if (order == null) {
                categoryDetailBean = serviceList.get(index);
                Log.d("TEST", "Quantity : " + categoryDetailBean.getTitle());

            } else {
                Log.d("TEST", "Quantity : " + order.getItems());
                quantity =  order.getItems();
            }
        }
        catch (Exception ex){
            Toast.makeText(context,""+ex.toString(),Toast.LENGTH_SHORT).show();

        }

        return  quantity;
    }
    /**
     * Changes the quantity of an existing cart order by one and saves it back. A service not yet
     * in the cart only becomes categoryDetailBean, with nothing saved.
     */
    public static void add(final int index, String action){
        OrdersBeanLocal order;
        try {
            order = checkIfExist(serviceList.get(index).getTitle());
            if (order == null) {
                categoryDetailBean = serviceList.get(index);
            } else {
                counter++;
                tempOrdersBeanLocal = order;
                float cost;
                float itemsInCart;
                // Before parsing, strips every run of characters other than digits and dots, plus
                // any dot not followed by a digit. For example, "3 items." becomes "3" and
                // "$12.50" becomes "12.50".
                itemsInCart = Float.valueOf(tempOrdersBeanLocal.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
                quantity = (int) itemsInCart;
                if(action.equalsIgnoreCase("add")) {
                    quantity = (int) itemsInCart + 1;

                }
                else {
                    // Removing never goes below 1. From 2 it drops to 1 and the toast below also
                    // shows; from 1 it stays at 1 and only the toast appears.
                    if(quantity > 1){
                        quantity = (int) itemsInCart - 1;
                    }
                    if(quantity == 1){
                        Toast.makeText(context, "Only 1 item in cart"+quantity, Toast.LENGTH_SHORT).show();
                    }

                }
                final_quantity = quantity;
                cost = Float.valueOf(tempOrdersBeanLocal.getPrice().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
                // The amount is quantity times unit price, passed through Common.toCents. For
                // example, 3 items at "$5.50" give 16.5 before that call, and the result is stored
                // with a "$" prefix.
                totalAmmount = "" + Common.toCents(quantity * cost);

                tempOrdersBeanLocal.setImage(order.getImage());
                tempOrdersBeanLocal.setAmmount("$" + totalAmmount);
                tempOrdersBeanLocal.setItems("" + quantity);

                tempOrdersBeanLocal.setCategoryId(order.getCategoryId());
                tempOrdersBeanLocal.setFaq(order.getFaq());
                tempOrdersBeanLocal.setDescription(order.getDescription());
                tempOrdersBeanLocal.setShort_description(order.getShort_description());
                tempOrdersBeanLocal.setTitle(order.getTitle());
                // Saves under the title, the same key checkIfExist reads, so the next swipe or
                // badge count sees the updated item count.
                SharedPrefencesGlobalBean.saveOrdersLocalObject(context, tempOrdersBeanLocal, tempOrdersBeanLocal.getTitle());
            }

        } catch (Exception ex) {
            Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the stored order keyed by the given title; every caller in this class treats null as
     * not in the cart.
     */
    public static OrdersBeanLocal checkIfExist(String title) {
        return SharedPrefencesGlobalBean.getOrdersLocalObject(context, title);
    }

    /**
     * Sets up the service list with its adapter, swipe gestures, tap-to-open details and a long
     * press that runs selectIfNotInCart.
     */
    public void initComponents() {
        final ListView resultList = (ListView)findViewById(R.id.ServiceDetailList);
        CustomServiceDetailAdapter customServiceAdapter = new CustomServiceDetailAdapter(getApplicationContext(),R.layout.swipe_test_layout_swipe_delete,serviceList);
        resultList.setAdapter(customServiceAdapter);
        resultList.setOnTouchListener(new ListViewSwipeGestureCart(resultList, swipeListener, this));
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 /* Intent to view The Category Details Page */
                Params.from = "CAT";
                Intent intent = new Intent(ServiceDetailView.this, ActivityCategoryDetails.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final OrdersBeanLocal order= checkIfExist(serviceList.get(position).getTitle());
                ActivityCategoryDetails.fromServiceDetail = true;
                // A service with no order opens in catalogue mode with a plain start. One already
                // in the cart passes its order and starts for a result with request code 1.
                if(order == null) {
                    ActivityCategoryDetails.categoryDetailBean = serviceList.get(position);
                    ActivityCategoryDetails.fromCartView = false;
                    startActivity(intent);
                }else{
                    ActivityCategoryDetails.tempOrdersBeanLocal = order;
                    ActivityCategoryDetails.fromCartView = true;
                    startActivityForResult(intent,1);
                }
            }
        });

        resultList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    selectIfNotInCart(position);

                } catch (Exception ex) {
                    Toast.makeText(context, "" + ex.toString(), Toast.LENGTH_SHORT).show();
                }


                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });

    }
    public void initNavBar() {
        final TextView tv_title = (TextView) findViewById(R.id.headerTitle);
        ImageView btn_cart = (ImageView) findViewById(R.id.btn_cart);
        tv_title.setText(title);

        //Navigation bar button click listeners
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this screen before opening the cart, so going back from the cart does
                // not return here.
                ServiceDetailView.this.finish();
                Intent intent = new Intent(ServiceDetailView.this, ActivityCart.class);
                startActivity(intent);
            }
        });

        ImageView btn_signout = (ImageView)findViewById(R.id.btn_signout);
        btn_signout.setImageResource(R.drawable.navbackl);
        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceDetailView.this.onBackPressed();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Recounts the badge from stored orders each time the screen comes to the front.
        cartItemCount();


    }

    /**
     * Sums the item counts of all stored orders, truncating each to a whole number; for example,
     * "2" and "1.5" give 3. With no orders it hides the badge and the voucher field and sets the
     * count to "0". Any exception is swallowed, leaving the views as they were.
     */
    public void cartItemCount(){
        try {
            ArrayList<OrdersBeanLocal> orderlist = SharedPrefencesGlobalBean.getAllOrdersObject(context);
            if(orderlist.size() > 0){
                findViewById(R.id.rl_item_count).setVisibility(View.VISIBLE);
                int itemCount = 0;


                for(int i = 0; i < orderlist.size(); i++){
                    itemCount = itemCount +  (int) Float.parseFloat(orderlist.get(i).getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));

                }
                final TextView tv_itemCount = (TextView)findViewById(R.id.tv_item_count);
                tv_itemCount.setText(itemCount+"");
            }else{
                findViewById(R.id.rl_item_count).setVisibility(View.GONE);
                findViewById(R.id.et_voucher_code).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tv_item_count)).setText("0");
            }
        } catch (Exception ex) {

        }
    }
}
