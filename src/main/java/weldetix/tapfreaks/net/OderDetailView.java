/*
 * Shows one order fetched from the server by the static order id and lets the user follow its
 * driver on a map. onCreate builds the header, starts the detail request and asks for the map
 * asynchronously. The request callback fills the text views, computes tax and grand total, sets
 * the status image and buttons, and hands the service rows to a list adapter. When tracking is
 * switched on, a repeating timer launches trackDriver, which stores driver and order coordinates
 * in activity fields. Its onPostExecute calls map(), which redraws the marker and starts
 * DownloadTask, whose result ParserTask turns into a route polyline. The timer runs until
 * updateText, back or a tracking error cancels it.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrderDetailServiceServerBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Customs.CustomOrderDetailViewCell;
import weldetix.tapfreaks.net.helper.DirectionsJSONParser;
import weldetix.tapfreaks.net.helper.JSONParser;
import weldetix.tapfreaks.net.helper.Params;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OderDetailView extends AppCompatActivity{
    /**
     * Static order id, sent as ord_id to the detail endpoint and as order_id to the location poll;
     * this class only reads it, so it has to hold the order's id before onCreate runs.
     */
    public static String id;
    ListView listView;
    Context context;
    /**
     * Rows for the list, rebuilt from the "services" arrays of each detail response and passed to
     * CustomOrderDetailViewCell by loadServicesInTable.
     */
    ArrayList <OrderDetailServiceServerBean> arrayList;

    TextView pickUpDay,pickUpTime,dropOfDay,dropOfTime,totalAmmount;
    ImageView statusImage;
    RelativeLayout rl_map;
    Button btn_cancel,btn_track;
    TextView tv_tax,tv_grand_total,tv_discount_amount,tv_order_id,tv_order_time,tv_order_date;
    /**
     * Discount parsed from the response and subtracted from the total before tax is applied.
     */
    Double discount = 0.00;

    //Maps
    GoogleMap mMap;
    MapFragment mapFragment;
    /**
     * Toggle flag flipped by btn_track: 0 shows the service list, 1 shows the map and keeps
     * polling.
     */
    int trackingShown = 0;
    /**
     * Stays 0 until the first map() call has placed the marker and zoomed the camera; after that
     * map() keeps whatever zoom the camera has.
     */
    int mapCentered = 0;
    Marker mainMarker;
    /**
     * Destination and driver coordinates written by trackDriver on its background thread; an empty
     * string in the response leaves the previous value, which starts at 0.
     */
    double ordr_lat = 0;
    double ordr_lng = 0;
    double driver_lat = 0;
    double driver_lng = 0;
    String markerTitle;
    /**
     * Text from the location poll; approx_time and km_away are joined into the marker title as
     * "approx_time, km_away away".
     */
    String approx_time = null;
    String km_away = null;
    String driver_contact = null;
    String reason = null;
    int routeAnim = 1;

    /**
     * Repeating poll timer; set to null whenever polling stops, so updateText, back and
     * trackDriver each check for null before cancelling.
     */
    CountDownTimer waitTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oder_detail_view);

        context = this;

        // headerNavigation looks up header views and the cart badge, so it needs the layout set
        // just above.
        headerNavigation();

        // The loading panel stays visible until the detail request's callback hides it, whatever
        // the outcome.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        // initComps must run before the request so its callback finds the views already assigned.
        initComps();

        // The request runs asynchronously; views are filled later in its callback, so the returned
        // boolean is not used here.
        laodDetailFromServer();
        rl_map        = (RelativeLayout) findViewById(R.id.rl_map);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // mMap stays null until this callback fires; map() draws on it once tracking data arrives.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;

            }
        });
    }

    /**
     * Looks up the views the request callback and tracking mode write to, and wires the cancel and
     * track buttons.
     */
    public void initComps(){
        pickUpDay           = (TextView)findViewById(R.id.pickUpDay);
        pickUpTime          = (TextView)findViewById(R.id.pickUpTime);
        dropOfDay           = (TextView)findViewById(R.id.dropOffDay);
        dropOfTime          = (TextView)findViewById(R.id.dropOffTime);
        totalAmmount        = (TextView)findViewById(R.id.totalAmmount);
        listView            = (ListView)findViewById(R.id.listView);
        statusImage         = (ImageView)findViewById(R.id.orderStatusMainImage);
        btn_cancel          = (Button)findViewById(R.id.btn_cancel);
        btn_track           = (Button)findViewById(R.id.btn_track);
        tv_tax              = (TextView)findViewById(R.id.tv_tax);
        tv_grand_total      = (TextView)findViewById(R.id.tv_grand_total);
        tv_discount_amount  = (TextView)findViewById(R.id.tv_discount_amount);
        tv_order_id         = (TextView) findViewById(R.id.tv_order_id);
        tv_order_date       = (TextView) findViewById(R.id.tv_order_date);
        tv_order_time       = (TextView) findViewById(R.id.tv_order_time);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button only opens the ContactUs screen; it does not change the order
                // itself.
                startActivity(new Intent(OderDetailView.this, ContactUs.class));
            }
        });

        btn_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips trackingShown between 0 and 1 and applies it, so presses
                // alternate between the map and the list.
                if(trackingShown == 0){
                    trackingShown = 1;
                    updateText(trackingShown);
                }
                else{
                    trackingShown = 0;
                    updateText(trackingShown);
                }
            }
        });
    }
    /**
     * Applies the tracking mode. For 0 it shows the list, hides the map and stops polling. For 1
     * it shows the map, runs one trackDriver at once, and starts a 3000 ms CountDownTimer whose
     * interval equals its length, so each cycle fires trackDriver from onTick.
     */
    private void updateText(int x) {
        if(x==0){
            btn_track.setText("Track your order");
            listView.setVisibility(View.VISIBLE);
            rl_map.setVisibility(View.INVISIBLE);
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }
        }
        if(x==1){
            btn_track.setText("Back to order");
            listView.setVisibility(View.INVISIBLE);
            rl_map.setVisibility(View.VISIBLE);
            //Show Order Track Here
            new trackDriver().execute();
            // Because onFinish restarts the timer, the three-second countdown loops and a location
            // request goes out on every cycle until the timer is cancelled.
            waitTimer = new CountDownTimer(3000, 3000) {
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished    The amount of time until finished.
                    Log.d("TEST", "tick");
                    new trackDriver().execute();
                }
                public void onFinish() {
                    waitTimer.start();
                }
            };
            waitTimer.start();

        }
    }

    /**
     * True for any non-empty string; used so blank coordinates, which Double.parseDouble would
     * reject, are skipped and the previous value is kept.
     */
    private boolean checkstring(String strTest){
        if(strTest.length() > 0)
            return true;
        else
            return false;
    }

    /**
     * On the first call both branches run: the first adds the marker, jumps to zoom 15 and
     * animates to zoom 18, then sets mapCentered to 1, so the second branch also clears the map
     * and re-adds the marker. Later calls run only the second branch, which keeps the current
     * zoom. Because mMap.clear() also removes the previous route polyline, each poll draws a fresh
     * route.
     */
    public void map(){
        LatLng goLatLng = new LatLng(driver_lat, driver_lng);
        if(mapCentered == 0) {
            markerTitle = approx_time + ", " + km_away + " away";
            // The marker title is built from the poll's text, e.g. approx_time "5 mins" and
            // km_away "2 km" give "5 mins, 2 km away".
            mainMarker = mMap.addMarker(new MarkerOptions().position(goLatLng).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver)).title(markerTitle));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(goLatLng, 15));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(driver_lat, driver_lng))
                    .zoom(18)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            mapCentered = 1;
        }
        if(mapCentered == 1){
            mMap.clear();
            markerTitle = approx_time + ", " + km_away + " away";
            mainMarker = mMap.addMarker(new MarkerOptions().position(goLatLng).draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver)).title(markerTitle));
            // The camera moves to the driver at the existing zoom, so a zoom chosen by the user
            // survives each poll.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(goLatLng, mMap.getCameraPosition().zoom));
        }
        // Getting URL to the Google Directions API
        String url = getDirectionsUrl(new LatLng(driver_lat,driver_lng), new LatLng(ordr_lat,ordr_lng));

        Log.d("GoogleUrl", url);
        DownloadTask downloadTask = new DownloadTask();
        // Start downloading json data from Google Directions API
        downloadTask.execute(url);

    }
    /**
     * Sends a GET to the ord_detail endpoint with ord_id and user_id and handles the reply in
     * onDone. The method returns status[0] right after queuing the request, before onDone can run.
     * The one-element array lets the anonymous callback write to a local.
     */
    public boolean laodDetailFromServer() {


        final boolean[] status = {false};

                    HttpAgent.get(GlobalsBean.SERVICE_URL+"ord_detail/").queryParams("ord_id",OderDetailView.id,"user_id",GlobalsBean.source_id).goString(new StringCallback() {
                        @Override
                        protected void onDone(boolean success, String response) {
                            // The panel is hidden first so it disappears on success, server error
                            // and connection failure alike.
                            findViewById(R.id.loadingPanel).setVisibility(View.GONE);


                            if(success == true){
                                try {

                                    JSONObject jsonObject = new JSONObject(response);

                                    // Only a "success" status is parsed; any other status shows
                                    // the server's reason in an alert.
                                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                                        // A fresh list per response, so rows from an earlier load
                                        // are not kept.
                                        arrayList = new ArrayList<OrderDetailServiceServerBean>();
                                        Log.e("Main OBJ: ",""+jsonObject);
                                        JSONArray dataObj=jsonObject.getJSONArray("data");
                                        Log.e("Data OBJ: ",""+dataObj);

                                        // Each element of data overwrites the header views, so
                                        // with several elements the last one's values are shown,
                                        // while services from every element are appended to
                                        // arrayList.
                                        for (int j=0; j<dataObj.length(); j++) {
                                            JSONObject jObj  = dataObj.getJSONObject(j);
                                            pickUpDay.setText(jObj.getString("pickup_date"));
                                            pickUpTime.setText(jObj.getString("pickup_time"));
                                            dropOfDay.setText(jObj.getString("dropoff_date"));
                                            dropOfTime.setText(jObj.getString("dropoff_time"));

                                            tv_order_id.setText(jObj.getString("order_number"));
                                            // The order number goes both to the view and to
                                            // Params.orderNumber.
                                            Params.orderNumber = jObj.getString("order_number");

                                            DecimalFormat df        = new DecimalFormat("0.00");
                                            // The discount arrives as text and is shown with two
                                            // decimals, e.g. "5" becomes "$5.00".
                                            discount                = Double.parseDouble(jObj.getString("discount_amount"));
                                            tv_discount_amount.setText("$"+df.format(discount));

                                            // The text before the first space is shown as the date
                                            // and the next part as the time, cut to hours and
                                            // minutes, e.g. "14:30:45" becomes "14:30".
                                            String formattedDate    = jObj.getString("insert_date");
                                            Log.d("date","formattedDate: "+formattedDate);
                                            String[] split          = formattedDate.split(" ");
                                            Log.d("date","Date: "+split[0]);
                                            Log.d("date","Time: "+split[1]);
                                            tv_order_date.setText(split[0]);

                                            String[] split2          = split[1].split(":");
                                            tv_order_time.setText(split2[0]+":"+split2[1]);

                                            totalAmmount.setText("$"+jObj.getString("total"));
                                            // Status codes "1" to "6" select the status image.
                                            // Tracking is enabled only for 2 and 4, and 5 also
                                            // disables btn_cancel. Any other code leaves the image
                                            // and buttons as they were. setEnabled(true) does not
                                            // reset a text color set earlier.
                                            String deliveryStatus = jObj.getString("delivery_status_id");
                                            // Worked example: total 50 and discount 10 give
                                            // grandtotal 40; with ActivityCart.tax at 8 the tax is
                                            // 8*40/100 = 3.20 and the grand total shown is $43.20,
                                            // while totalAmmount shows the raw 50.
                                            double grandtotal = Double.parseDouble(jObj.getString("total")) - discount;
                                            double tax = (ActivityCart.tax*grandtotal)/100;
                                            Log.e("grandt", grandtotal +" ,discount" + discount + " ,amount_with_tax");
                                            tv_tax.setText("$"+df.format(tax));
                                            tv_grand_total.setText("$"+df.format(grandtotal + tax));

                                            //Set Picture and Button behaviour according to delivery status
                                            if(deliveryStatus.equalsIgnoreCase("1")){
                                               statusImage.setImageDrawable(getResources().getDrawable(R.drawable.orderplaced));
                                               btn_track.setEnabled(false);
                                               btn_track.setTextColor(Color.parseColor("#aeaeae"));
                                            }
                                            else if(deliveryStatus.equalsIgnoreCase("2")){
                                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.pickup));
                                                btn_track.setEnabled(true);
                                            }
                                            else if(deliveryStatus.equalsIgnoreCase("3")){
                                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.inprogress));
                                                btn_track.setEnabled(false);
                                                btn_track.setTextColor(Color.parseColor("#aeaeae"));
                                            }
                                            else if(deliveryStatus.equalsIgnoreCase("4")){
                                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.out_for_delivery));
                                                btn_track.setEnabled(true);
                                            }
                                            else if(deliveryStatus.equalsIgnoreCase("5")){
                                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.delivered));
                                                btn_track.setEnabled(false);
                                                btn_track.setTextColor(Color.parseColor("#aeaeae"));
                                                btn_cancel.setEnabled(false);
                                                btn_cancel.setTextColor(Color.parseColor("#aeaeae"));
                                            }
                                            else if(deliveryStatus.equalsIgnoreCase("6")){
                                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.cancelled));
                                                btn_track.setEnabled(false);
                                                btn_track.setTextColor(Color.parseColor("#aeaeae"));
                                            }

                                            if(jObj.has("drop_time")){

                                            }

                                            // Each row's title combines title and category, e.g.
                                            // "Shirt (Laundry)"; prices get a "$" prefix here, so
                                            // the adapter receives display strings.
                                            JSONArray servicesArr = jObj.getJSONArray("services");
                                            for(int k=0;k<servicesArr.length();k++){
                                                JSONObject servicesJObj = servicesArr.getJSONObject(k);
                                                OrderDetailServiceServerBean serviceServerBean = new OrderDetailServiceServerBean();
                                                serviceServerBean.setTitle(servicesJObj.getString("title")+" (" + servicesJObj.getString("category_title")+")");
                                                serviceServerBean.setQty(servicesJObj.getString("qty"));
                                                serviceServerBean.setUnit_price_at_order("$"+servicesJObj.getString("unit_price_at_order"));
                                                serviceServerBean.setUnit_total_amount("$"+servicesJObj.getString("unit_total_amount"));
                                                serviceServerBean.setImage(servicesJObj.getString("image"));
                                                serviceServerBean.setDry_cleaning(servicesJObj.getString("dry_cleaning"));
                                                serviceServerBean.setIroning(servicesJObj.getString("ironing"));
                                                serviceServerBean.setLaundering(servicesJObj.getString("laundering"));
                                                serviceServerBean.setWashing_n_ironing(servicesJObj.getString("washing_n_ironing"));


                                                arrayList.add(serviceServerBean);
                                            }

                                        }

                                        // The adapter is built after the loop so it sees the rows
                                        // of all data elements.
                                        loadServicesInTable();


                                    } else {

                                        GlobalsBean.showAlert(OderDetailView.this,jsonObject.getString("reason"));

                                        status[0] = false;
                                    }


                                } catch (JSONException e) {
                                    // A missing key or malformed JSON lands here and shows the
                                    // generic reply error; views filled before the failure keep
                                    // their values.
                                    e.printStackTrace();
                                    GlobalsBean.showAlert(OderDetailView.this, GlobalsBean.REPLY_ERROR);
                                }
                            }
                            else{
                                // HttpAgent reporting success false is treated as a lost
                                // connection.
                                Toast.makeText(context, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


        return status[0];
    }


    public void loadServicesInTable(){
        // Binds arrayList to the list using the check-out detail row layout.
        CustomOrderDetailViewCell adapter = new CustomOrderDetailViewCell(OderDetailView.this,R.layout.custom_check_out_detail_cell,arrayList);
        listView.setAdapter(adapter);
    }

    //Initiate the header navigation
    public void headerNavigation(){

        // The sign-out image is reused as a back arrow; both header buttons call back(), which
        // stops polling before finishing.
        ImageView btn_signout   = (ImageView) findViewById(R.id.btn_signout);
        ImageView btn_cart      = (ImageView) findViewById(R.id.btn_cart);

        btn_signout.setImageResource(R.drawable.navbackl);


        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                back();
                // startActivity after finish() still opens the cart, since finish only schedules
                // this activity to close.
                startActivity(new Intent(context, ActivityCart.class));

            }
        });

        cartItemCount();
    }

    //Show Items in cart upon login
    public void cartItemCount(){
        try{
            // Sums the item counts of orders stored in shared preferences and shows the total in
            // the header badge.
            ArrayList<OrdersBeanLocal> shopCartBeanArrayList = SharedPrefencesGlobalBean.getAllOrdersObject(context);
            int itemCountSumme = 0;

            if(shopCartBeanArrayList.size()>0){
                itemCountSumme = 0;
                findViewById(R.id.rl_item_count).setVisibility(View.VISIBLE);

                for(int i=0;i<shopCartBeanArrayList.size();i++){
                    // Removes everything but digits and dots, plus dots not followed by a digit,
                    // then truncates the parsed float: "3 pcs." becomes "3", and "2.5" counts as
                    // 2.
                    String itemCount = shopCartBeanArrayList.get(i).getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", "");
                    itemCountSumme += (int) Float.parseFloat(itemCount);
                }
            }
            else{
                // With no stored orders the badge and voucher field are hidden and the count shows
                // 0.
                itemCountSumme = 0;
                findViewById(R.id.rl_item_count).setVisibility(View.GONE);
                findViewById(R.id.et_voucher_code).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.tv_item_count)).setText(""+itemCountSumme);
        }catch (Exception e){

        }


    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; back() is still called so the poll
        // timer is cancelled.
        super.onBackPressed();

        back();

    }

    /**
     * Cancels and clears waitTimer so no further trackDriver tasks start, then finishes.
     */
    public void back(){
        if (waitTimer != null) {
        waitTimer.cancel();
        waitTimer = null;
    }
        finish();

    }

    //MAP

    private class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Downloads the Directions response off the main thread; any exception is logged and the
         * empty string is returned.
         */
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";
            try{
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only a body containing "geocoder_status" goes to ParserTask; the empty string from a
            // failed download shows the toast instead.
            if(result.contains("geocoder_status")) {
                ParserTask parserTask = new ParserTask();
                parserTask.execute(result);
                Log.d("OUT",result);
            }else{
                Toast.makeText(context, "Unable to load route!", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /** A class to parse the Google Directions response in JSON format */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        /**
         * Parses the JSON with DirectionsJSONParser into routes, each a list of point maps holding
         * "lat" and "lng" strings. On any error null is returned and onPostExecute draws nothing.
         */
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try{
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                // Starts parsing data
                routes = parser.parse(jObject);
            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // Builds a polyline options object for each route, replacing lineOptions every time.
            // It runs on the main thread, where adding to mMap is done.
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();


            // Traversing through all the routes
            for(int i=0;result != null && i<result.size();i++){
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for(int j=0;j<path.size();j++){
                    HashMap<String,String> point = path.get(j);

                    // Coordinates come back as strings and are parsed into a LatLng per point.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // Width 8 and red color apply to the route drawn from driver to order.
                lineOptions.width(8);
                lineOptions.color(Color.RED);
            }
            // Drawing polyline in the Google Map for the last route
            if(lineOptions != null)
                mMap.addPolyline(lineOptions);
        }
    }

    /**
     * Builds DIRECTIONS_URL + "json?origin=lat,lng&destination=lat,lng&sensor=true" from the
     * doubles' default text, e.g. origin (1.5, 2.25) gives "origin=1.5,2.25".
     */
    private String getDirectionsUrl(LatLng origin,LatLng dest){

        // Origin of route
        String str_origin = "origin="+origin.latitude+","+origin.longitude;

        // Destination of route
        String str_dest = "destination="+dest.latitude+","+dest.longitude;

        // Sensor enabled
        String sensor = "sensor=true";

        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = GlobalsBean.DIRECTIONS_URL+output+"?"+parameters;
        Log.i("TAG", url);

        return url;
    }

    /** A method to download json data from url */
    private String downloadUrl(String strUrl) throws IOException{
        // Reads the whole body line by line into one string. Line breaks are dropped, which JSON
        // parsing tolerates. Exceptions inside the try are swallowed, so a failed connect or read
        // returns "". Only closing the stream can throw IOException to the caller.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            // StringBuffer collects the lines; it is local to this call, so its synchronization
            // plays no part.
            StringBuffer sb  = new StringBuffer();

            String line = "";
            while((line = br.readLine())  != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();
        }catch(Exception e){
        }finally{
            // The finally block closes the stream and disconnects even when reading failed.
            if(iStream != null)
                iStream.close();
            if(urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }


    /**
     * Fetches ord_detail synchronously through JSONParser on the background thread, with the same
     * ord_id and user_id as laodDetailFromServer. The fields of the last data element end up in
     * this task's own fields; onPostExecute does nothing with them.
     */
    private class directionData extends AsyncTask<String, Integer, String> {
        JSONParser jParser = new JSONParser();
        String status = null;
        String first_name = null;
        String pickup_date = null;
        String pickup_time = null;
        String dropoff_date = null;
        String dropoff_time = null;
        String order_number = null;
        String discount_amount = null;
        String total = null;
        String insert_date = null;

        JSONObject json;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("ord_id",id));
            pairs.add(new BasicNameValuePair("user_id",GlobalsBean.source_id));
            json = jParser.makeHttpRequest(GlobalsBean.SERVICE_URL+"ord_detail/", "GET", pairs);
            try {
                // Re-parsing json.toString() gives a separate JSONObject with the same content.
                json = new JSONObject(json.toString());
                status = json.getString("status");

                if (status.equalsIgnoreCase("success")){

                    JSONArray dat = json.getJSONArray("data");
                    // Each iteration overwrites the fields, so the last element's values remain.
                    for (int i = 0; i < dat.length(); i++){
                        pickup_date = dat.getJSONObject(i).getString("pickup_date");
                        pickup_time = dat.getJSONObject(i).getString("pickup_time");
                        dropoff_date = dat.getJSONObject(i).getString("dropoff_date");
                        dropoff_time = dat.getJSONObject(i).getString("dropoff_time");
                        order_number = dat.getJSONObject(i).getString("order_number");
                        discount_amount = dat.getJSONObject(i).getString("discount_amount");
                        total = dat.getJSONObject(i).getString("total");
                    }
                }else {

                    GlobalsBean.showAlert(context,json.getString("reason"));

                }

            }catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

        }
    }


    /**
     * Same request and parsing as directionData, field for field; the results stay in the task's
     * own fields.
     */
    private class loadOrderDetails extends AsyncTask<String, Integer, String> {
        JSONParser jParser = new JSONParser();
        String status = null;
        String first_name = null;
        String pickup_date = null;
        String pickup_time = null;
        String dropoff_date = null;
        String dropoff_time = null;
        String order_number = null;
        String discount_amount = null;
        String total = null;
        String insert_date = null;

        JSONObject json;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("ord_id",id));
            pairs.add(new BasicNameValuePair("user_id",GlobalsBean.source_id));
            json = jParser.makeHttpRequest(GlobalsBean.SERVICE_URL+"ord_detail/", "GET", pairs);
            try {
                json = new JSONObject(json.toString());
                status = json.getString("status");

                if (status.equalsIgnoreCase("success")){

                    JSONArray dat = json.getJSONArray("data");
                    for (int i = 0; i < dat.length(); i++){
                        pickup_date = dat.getJSONObject(i).getString("pickup_date");
                        pickup_time = dat.getJSONObject(i).getString("pickup_time");
                        dropoff_date = dat.getJSONObject(i).getString("dropoff_date");
                        dropoff_time = dat.getJSONObject(i).getString("dropoff_time");
                        order_number = dat.getJSONObject(i).getString("order_number");
                        discount_amount = dat.getJSONObject(i).getString("discount_amount");
                        total = dat.getJSONObject(i).getString("total");
                    }
                }else {

                    GlobalsBean.showAlert(context,json.getString("reason"));

                }

            }catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

        }
    }

    /**
     * Polls the get_order_loc endpoint with order_id. doInBackground writes status, reason,
     * coordinates, approx_time, km_away and driver_contact into fields. onPostExecute reads them
     * on the main thread after doInBackground returns, so each poll's values are set before map()
     * uses them.
     */
    private class trackDriver extends AsyncTask<String, Integer, String>{

        JSONParser jParser = new JSONParser();
        String status = null;
        JSONObject json;


        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("order_id", id));
            json = jParser.makeHttpRequest(GlobalsBean.SERVICE_URL+"get_order_loc/", "GET", pairs);
            Log.d("TEST", "" + json);
            try {
                json = new JSONObject(json.toString());
                status          = json.getString("status");
                // getString throws when a key is missing, so a response without "reason" or "data"
                // skips the coordinate updates. The NullPointerException catch covers json being
                // null, since json.toString() would then throw.
                reason          = json.getString("reason");
                JSONArray dat   = json.getJSONArray("data");
                // Only the first element of data is read.
                JSONObject data = dat.getJSONObject(0);

                //Get values into doubles

                if(checkstring(data.getString("ordr_lat")))
                    ordr_lat        = Double.parseDouble(data.getString("ordr_lat"));
                if(checkstring(data.getString("ordr_lng")))
                    ordr_lng        = Double.parseDouble(data.getString("ordr_lng"));
                if(checkstring(data.getString("driver_lat")))
                    driver_lat      = Double.parseDouble(data.getString("driver_lat"));
                if(checkstring(data.getString("driver_lng")))
                    driver_lng      = Double.parseDouble(data.getString("driver_lng"));

                // These are replaced on each successful poll and feed the marker title in map().
                approx_time     = data.getString("approx_time");
                km_away         = data.getString("km_away");
                driver_contact  = data.getString("driver_contact");

                Log.d("TRACK", status);

            }catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            try {
                // status stays null if the request failed before it was read; equalsIgnoreCase
                // then throws and the catch shows the generic error and stops polling. An "error"
                // status shows the server's reason and also stops polling. Any other status
                // redraws through map().
                if(status.equalsIgnoreCase("error")){
                    Toast.makeText(context, json.getString("reason"), Toast.LENGTH_SHORT).show();
                    if (waitTimer != null) {
                        waitTimer.cancel();
                        waitTimer = null;
                    }
                }
                else
                    map();
            }catch (Exception e){
                e.printStackTrace();
                GlobalsBean.showAlert(context, GlobalsBean.REPLY_ERROR);
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                }
            }
        }
    }
}
