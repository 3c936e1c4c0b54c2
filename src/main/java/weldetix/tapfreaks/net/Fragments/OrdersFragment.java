/*
 * Loads and lists the signed-in user's orders each time the fragment becomes visible in its pager.
 * setUserVisibleHint resets the order list and, when a context and network are available, starts a
 * background request. The request sends GlobalsBean.source_id as user_id and turns each returned
 * entry that has a description into an OrderBeanServer. Back on the UI thread the task hides the
 * loading panel, sets the empty-state view from the status and calls loadOrders, which binds the
 * list and opens the detail screen for a tapped order by passing its id through OderDetailView.id.
 */
package weldetix.tapfreaks.net.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrderBeanServer;
import weldetix.tapfreaks.net.Customs.CustomOrdersAdapter;
import weldetix.tapfreaks.net.OderDetailView;
import weldetix.tapfreaks.net.R;
import weldetix.tapfreaks.net.Util.Common;
import weldetix.tapfreaks.net.helper.JSONParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersFragment extends Fragment {

    public View rootView = null;
    Context context;
    ArrayList<OrderBeanServer> orderBeanServerArrayList = null;
    ListView listView = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context is captured here and read by setUserVisibleHint; a visibility hint that arrives
        // before onCreate finds it null.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_orders, container, false);
        this.rootView = rootView;

        listView = rootView.findViewById(R.id.listView);

        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every time the page becomes visible the list is reset and reloaded, so returning to this
        // page refetches orders.
        if (isVisibleToUser) {
            Log.d("VisibleToUser", "true");

            // Clearing keeps the same list instance an earlier adapter holds; a new list is made
            // only on the first visible call.
            if (this.orderBeanServerArrayList != null) {
                this.orderBeanServerArrayList.clear();
            } else {
                this.orderBeanServerArrayList = new ArrayList<OrderBeanServer>();
            }

            if (context != null) {

                if (GlobalsBean.isNetworkAvailable(context)) {
                    new loadOrder().execute(GlobalsBean.SERVICE_URL + "orders/");
                } else {
                    Toast.makeText(context, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                }

            }
            else{
                // Without a context from onCreate nothing is fetched, and the toast uses
                // GlobalsBean.mContext instead.
                Toast.makeText(GlobalsBean.mContext, "Please refresh again", Toast.LENGTH_SHORT).show();
            }

        } else {
            Log.d("VisibleToUser", "false");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * With an empty list nothing changes here: the list view keeps its previous adapter and
     * visibility, and the empty-state view keeps what onPostExecute set.
     */
    public void loadOrders() {

        CustomOrdersAdapter customOrdersAdapter = null;
        if (!orderBeanServerArrayList.isEmpty()) {

            customOrdersAdapter = new CustomOrdersAdapter(getActivity(), R.layout.custom_order_cell, orderBeanServerArrayList);
            listView.setAdapter(customOrdersAdapter);
            listView.setVisibility(View.VISIBLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    if (GlobalsBean.isNetworkAvailable(getActivity())) {
                        // The tapped order's id is written to the static OderDetailView.id before
                        // the activity starts; the intent itself carries no extras.
                        OderDetailView.id = orderBeanServerArrayList.get(i).getId();

                        Intent intent = new Intent(getActivity(), OderDetailView.class);
                        getActivity().startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Hides the empty-state view again, overriding what onPostExecute set when the status
            // text did not match.
            rootView.findViewById(R.id.noOrderView).setVisibility(View.GONE);

        }

    }

    private class loadOrder extends AsyncTask<String, Integer, String> {

        JSONObject json;
        JSONParser jParser = new JSONParser();

        String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("TAG", "loading orders");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            // user_id comes from the shared static source_id, which FeedBackDialog also writes
            // from the stored user.
            requestParams.add(new BasicNameValuePair("user_id", GlobalsBean.source_id));
            json = jParser.makeHttpRequest(params[0], "GET", requestParams);
            if (json != null) {
                Log.e("orderfrag", "" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        Log.d("TAG", "" + jsonObject);
                        // Cleared again on the background thread just before refilling, in
                        // addition to the clear in setUserVisibleHint.
                        orderBeanServerArrayList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.d("TAG", "" + jsonArray);
                        // itemCount counts every returned entry, including those skipped below for
                        // lacking ord_description.
                        weldetix.tapfreaks.net.helper.Params.itemCount = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            OrderBeanServer orderBeanServer = new OrderBeanServer();
                            JSONObject object = jsonArray.getJSONObject(i);
                            orderBeanServer.setId(object.getString("id"));

                            // Entries without ord_description are skipped entirely and never
                            // appear in the list.
                            if (object.has("ord_description")) {
                                orderBeanServer.setOrd_description(object.getString("ord_description"));
                                orderBeanServer.setPickup_date(Common.ParseString(object, "pickup_date"));
                                orderBeanServer.setPickup_time(Common.ParseString(object, "pickup_time"));
                                orderBeanServer.setTotal(Common.ParseString(object, "total"));
                                // When discount_amount is present and non-empty, the grand total
                                // is computed here instead of read from grand_total: for total 100
                                // and discount 10, 100 - 10 = 90, tax 90 * 13 / 100 = 11.7, grand
                                // total 101.7, stored as the string "101.7". A non-numeric total
                                // or discount throws NumberFormatException, caught below.
                                if (!Common.ParseString(object, "discount_amount").isEmpty()) {
                                    double discountValue = Double.parseDouble(object.getString("discount_amount"));

                                    double total = Double.parseDouble(object.getString("total"));

                                    total = total - discountValue;

                                    // then add the tax
                                    double tax = 13;
                                    double amount = total * tax / 100;
                                    total = total + amount;
                                    orderBeanServer.setGrandTotal("" + total);
                                } else {
                                    orderBeanServer.setGrandTotal(object.getString("grand_total"));
                                }
                                orderBeanServer.setDelivery_address(object.getString("delivery_address"));
                                orderBeanServer.setOrder_date(object.getString("order_date"));
                                orderBeanServer.setUser_feedback_msg(object.getString("user_feedback_msg"));
                                orderBeanServer.setUser_feedback_rating(object.getString("user_feedback_rating"));
                                orderBeanServer.setDelivery_status(object.getString("delivery_status"));
                                orderBeanServer.setDeliveryStatusID(object.getString("delivery_status_id"));
                                orderBeanServer.setTotal_items(object.getString("total_items"));
                                orderBeanServer.setOrderNumber(object.getString("order_number"));

                                orderBeanServerArrayList.add(orderBeanServer);
                            }
                        }

                    } else {
                        GlobalsBean.showAlert(getActivity(), jsonObject.getString("reason"));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    GlobalsBean.showAlert(context, GlobalsBean.REPLY_ERROR);
                }
            } else {
                // The parser returned null; the toast is posted to the main looper because
                // doInBackground runs off the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);

            // The empty-state view is hidden only for the status text "Orders Received", ignoring
            // case; for any other status, including success, it is shown until loadOrders hides it
            // when orders exist.
            if ("Orders Received".equalsIgnoreCase(status)) {
                rootView.findViewById(R.id.noOrderView).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.noOrderView).setVisibility(View.VISIBLE);
            }


            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);

            // Binds what the background step collected; onPostExecute runs on the UI thread only
            // after doInBackground has returned, so the list is complete here.
            loadOrders();
        }
    }

}
