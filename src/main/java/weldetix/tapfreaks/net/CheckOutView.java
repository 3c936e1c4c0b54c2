/*
 * Lets the user pick one saved address, a pickup date and time slot and a drop-off date and time
 * slot, then hands them on to PaymentForm through static fields. onCreate builds the weekday
 * pickup dates, wires the views, fills the spinners and requests the map. Selecting a pickup date
 * rebuilds the drop-off dates from it, and tapping an address stores it in CheckOutDetailView and
 * Params and moves the map marker. onResume rebuilds the address list from GlobalsBean each time
 * the screen returns. The confirm button checks for an address and both time slots before starting
 * PaymentForm.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Customs.CustomAddressesAdapterCheckOut;
import weldetix.tapfreaks.net.helper.Params;

public class CheckOutView extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Orders passed on to PaymentForm on confirm; it must hold at least one entry by then, because
     * the confirm handler logs the title at index 0.
     */
    public static ArrayList<OrdersBeanLocal> ordersBeanLocalArrayList;
    public static float TotalAmount;

    ListView listView;
    Button confirmOrderButton;
    /**
     * Set only by tapping an address row and false on each new instance, so confirm is refused
     * until a row is tapped on this screen.
     */
    public boolean addressSelected = false;
    Context context;

    /**
     * The date spinners index straight into pickUpDates and dropOffDates, and the time spinners
     * into pickUpTimes and dropOffTimes, so each adapter must be built from the same array the
     * confirm handler reads.
     */
    Spinner sp_pick_date, sp_pick_time, sp_drop_date, sp_drop_time;
    EditText tv_desc;

    // Pick up and drop off time slots
    public static String[] pickUpTimes = {"Choose Pickup", "8:00 - 9:00AM", "9:00 - 10:00AM", "10:00 - 11:00AM", "11:00 - 12:00PM", "12:00 - 1:00PM", "1:00 - 2:00PM", "2:00 - 3:00PM", "3:00 - 4:00PM", "4:00 - 5:00PM"};
    /**
     * Index 0 of both slot arrays is a prompt, not a slot; the confirm handler treats item id 0 as
     * no choice made.
     */
    public static String[] dropOffTimes = {"Choose Dropoff", "8:00 - 9:00AM", "9:00 - 10:00AM", "10:00 - 11:00AM", "11:00 - 12:00PM", "12:00 - 1:00PM", "1:00 - 2:00PM", "2:00 - 3:00PM", "3:00 - 4:00PM", "4:00 - 5:00PM", "5:00 - 6:00PM", "6:00 - 7:00PM", "7:00 - 8:00PM"};
    /**
     * Both arrays are replaced whole: pickUpDates in onCreate, and dropOffDates each time a pickup
     * date is selected.
     */
    public static String[] pickUpDates, dropOffDates;
    /**
     * Null until onMapReady runs; map() needs it set.
     */
    private GoogleMap mMap;
    Marker mainMarker;

    SupportMapFragment mapFragment;
    CustomAddressesAdapterCheckOut customAddressesAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out_view);

        context = this;

        // Hidden first; cartItemCount, reached through initNavBar, shows it again when the stored
        // cart is not empty.
        findViewById(R.id.rl_item_count).setVisibility(View.GONE);
        tv_desc = findViewById(R.id.tv_desc);
        // Generate Pick Up dates
        pickUpDates = new String[7];
        // Takes the next seven days starting tomorrow. Seven consecutive days always include one
        // Saturday and one Sunday, so after the filter exactly five weekday dates remain; on a
        // Friday, for example, the list becomes Monday to Friday of the next week.
        for (int i = 0; i < 7; ++i) {
            pickUpDates[i] = date(i + 1);
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < pickUpDates.length; ++i) {
            // The English EE pattern gives three-letter day names, so matching "Sat" and "Sun"
            // drops the weekend days.
            if (!pickUpDates[i].contains("Sat") && !pickUpDates[i].contains("Sun")) {
                list.add(pickUpDates[i]);
            }
        }
        String[] stringList = new String[list.size()];
        stringList = list.toArray(stringList);
        pickUpDates = stringList;


        initNavBar();

        initComps();

        // initComps must run before this, since setDropDowns sets adapters on the spinners it
        // looks up. The pickup-date listener is attached before its adapter, so the spinner's
        // initial selection also fills the drop-off dates.
        setDropDowns();

        //Getting the map to set user location marker
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later, once the map is available.
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so that addresses added on another screen show up when the user
        // comes back here.
        customAddressesAdapter = new CustomAddressesAdapterCheckOut(CheckOutView.this, R.layout.custom_address_list, GlobalsBean.addressBeanArrayList);
        showAddresses();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

    }

    public void initNavBar() {
        headerNavigation();
    }


    /**
     * Returns today plus Days calendar days, formatted as short English day name, two-digit day,
     * short month and year; date(1) is tomorrow.
     */
    private String date(int Days) {

        // Using Calendar
        Calendar cal = Calendar.getInstance();

        // Current Date
        Date date = cal.getTime();

        // How many days to add (can also use negative values)
        int daysToAdd = Days;

        // Add the number of days to the date
        cal.add(Calendar.DATE, daysToAdd);

        // Day of the week
        cal.get(Calendar.DAY_OF_WEEK);

        // Format the date as "day_name day month year"
        SimpleDateFormat now = new SimpleDateFormat("EE dd MMM yyyy", Locale.ENGLISH);
        now.format(date);
        String new_date = now.format(cal.getTime());

        return new_date;
    }

    /**
     * Same format as date(int) but counts from the given date; the drop-off list calls it with
     * offsets 2 to 8.
     */
    private String date(Date date, int Days) {

        // Using Calendar
        Calendar cal = Calendar.getInstance();

        // Assign the date
        cal.setTime(date);

        // How many days to add (can also use negative values)
        int daysToAdd = Days;

        // Add the number of days to the date
        cal.add(Calendar.DATE, daysToAdd);

        // Format the date as "day_name day month year"
        SimpleDateFormat now = new SimpleDateFormat("EE dd MMM yyyy", Locale.ENGLISH);
        String new_date = now.format(cal.getTime());

        return new_date;
    }

    public void initComps() {

        sp_pick_date = (Spinner) findViewById(R.id.sp_pick_date);
        sp_pick_time = (Spinner) findViewById(R.id.sp_pick_time);
        sp_drop_date = (Spinner) findViewById(R.id.sp_drop_date);
        sp_drop_time = (Spinner) findViewById(R.id.sp_drop_time);
        confirmOrderButton = (Button) findViewById(R.id.checkOut_confirmOrderButton);

        sp_pick_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                //Update Drop Off Date again(+2 days of Pick Up Date)
                Date dt = null;
                // Builds pickup plus two through pickup plus eight days, then drops any Sunday.
                // Seven consecutive days hold exactly one Sunday, so six dates remain; a Monday
                // pickup, for example, gives Wednesday through the following Tuesday without the
                // Sunday.
                dropOffDates = new String[7];
                for (int i = 0; i < 7; ++i) {
                    SimpleDateFormat format = new SimpleDateFormat("EE dd MMM yyyy", Locale.ENGLISH);
                    try {
                        // Parses the spinner text back to a Date with the same pattern date() used
                        // to produce it; every pass of the loop gets the same result.
                        dt = format.parse(sp_pick_date.getSelectedItem().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dropOffDates[i] = date(dt, i + 2);
                }

                List<String> list = new ArrayList<String>();
                for (int i = 0; i < dropOffDates.length; ++i) {
                    if (!dropOffDates[i].contains("Sun")) {
                        list.add(dropOffDates[i]);
                    }
                }
                String[] stringList = new String[list.size()];
                stringList = list.toArray(stringList);
                dropOffDates = stringList;

                // Replacing the adapter resets the drop-off date selection to its first entry,
                // which keeps the spinner positions aligned with the new dropOffDates.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CheckOutView.this, R.layout.custom_spinner, dropOffDates);
                sp_drop_date.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        new DecimalFormat("0.00");
        if (Params.isVoucher) {
            confirmOrderButton.setText("Place Order");
        } else {
            confirmOrderButton.setText("Place Order");
        }

        listView = (ListView) findViewById(R.id.listView);

        confirmOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address check comes first; without an address an alert asks for one and
                // nothing is copied.
                if (addressSelected) {
                    boolean pickTimeSelected = true, dropTimeSelected = true;
                    // Add data to CheckOutDetailView beans.....
                    CheckOutDetailView.pickUpDate = pickUpDates[sp_pick_date.getSelectedItemPosition()];
                    // ArrayAdapter item ids equal positions, so id 0 is the prompt entry at index
                    // 0 of pickUpTimes.
                    if (sp_pick_time.getSelectedItemId() != 0l) {
                        CheckOutDetailView.pickUpTime = pickUpTimes[sp_pick_time.getSelectedItemPosition()];
                        pickTimeSelected = true;
                    } else pickTimeSelected = false;
                    // The position indexes dropOffDates, the array the drop-date adapter was last
                    // built from.
                    CheckOutDetailView.dropOffDate = dropOffDates[sp_drop_date.getSelectedItemPosition()];
                    if (sp_drop_time.getSelectedItemId() != 0l) {
                        CheckOutDetailView.dropOffTime = dropOffTimes[sp_drop_time.getSelectedItemPosition()];
                        dropTimeSelected = true;
                    } else dropTimeSelected = false;

                    // Only the first missing slot is reported. The values below are still copied,
                    // but PaymentForm is started only when both slots are chosen.
                    if (!pickTimeSelected)
                        Toast.makeText(context, "Choose pickup time first!", Toast.LENGTH_SHORT).show();
                    else if (!dropTimeSelected)
                        Toast.makeText(context, "Choose Dropoff time first!", Toast.LENGTH_SHORT).show();


                    // Hands the orders, both slots, the address chosen in the list and the trimmed
                    // description to PaymentForm through its static fields.
                    PaymentForm.ordersBeanLocalArrayList = ordersBeanLocalArrayList;
                    PaymentForm.pickUpTime = CheckOutDetailView.pickUpTime;
                    PaymentForm.pickUpDate = CheckOutDetailView.pickUpDate;
                    PaymentForm.dropOffTime = CheckOutDetailView.dropOffTime;
                    PaymentForm.dropOffDate = CheckOutDetailView.dropOffDate;
                    if (SharedPrefencesGlobalBean.loadData(context, "loginFrom").equalsIgnoreCase("fb"))
                        PaymentForm.Address = CheckOutDetailView.Address;
                    else
                        PaymentForm.Address = CheckOutDetailView.Address;
                    PaymentForm.Description = tv_desc.getText().toString().trim();
                    Log.d("TAG", "" + ordersBeanLocalArrayList.get(0).getTitle());
                    // Start Order Activity........
                    if (pickTimeSelected && dropTimeSelected)
                        startActivity(new Intent(context, PaymentForm.class));


                } else {
                    GlobalsBean.showAlert(CheckOutView.this, "Please Select Address First");
                }


            }
        });
    }

    /**
     * pickUpDates must already be built in onCreate. Setting the pickup-date adapter lets its
     * selection listener fill the drop-off dates, which is why the drop-off date spinner gets no
     * adapter here.
     */
    public void setDropDowns() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, pickUpDates);
        sp_pick_date.setAdapter(dataAdapter);
        sp_pick_date.setSelection(0);

        dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, pickUpTimes);
        sp_pick_time.setAdapter(dataAdapter);
        sp_pick_time.setSelection(0);

        // The drop-off slot spinner starts at its prompt entry, index 0.
        dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, dropOffTimes);
        sp_drop_time.setAdapter(dataAdapter);
    }

    /**
     * When there are saved addresses, binds the adapter built in onResume and listens for taps;
     * when there are none, asks the user to add one.
     */
    public void showAddresses() {
        if (!(GlobalsBean.addressBeanArrayList.isEmpty())) {
            listView.setAdapter(customAddressesAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // Selected address is here.............
                        addressSelected = true;

                        //Get selected Address
                        CheckOutDetailView.Address = GlobalsBean.addressBeanArrayList.get(position).getStreet();
                        // Params keeps the tapped row's index, coordinates and id in static
                        // fields.
                        Params.position = position;
                        Params.user_lat = GlobalsBean.addressBeanArrayList.get(position).getLat();
                        Params.user_lng = GlobalsBean.addressBeanArrayList.get(position).getLng();
                        Params.my_custom_id = GlobalsBean.addressBeanArrayList.get(position).getId();
                        // Setup marker here..............
                        if (!((GlobalsBean.addressBeanArrayList.get(Params.position).getLat()).equals("")) && !((GlobalsBean.addressBeanArrayList.get(Params.position).getLng()).equals(""))) {
                            double lat = Double.parseDouble((GlobalsBean.addressBeanArrayList.get(Params.position).getLat()));
                            double lng = Double.parseDouble((GlobalsBean.addressBeanArrayList.get(Params.position).getLng()));
                            Log.d("TAG", "" + lat);
                            Log.d("TAG", "" + lng);
                            map(lat, lng);
                        } else
                            Toast.makeText(context, "Invalid address!", Toast.LENGTH_SHORT).show();


                    } catch (Exception ex) {
                        Toast.makeText(context, "Invalid address!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckOutView.this);

            builder.setTitle("Address");
            builder.setMessage("It seems like you have not added an address. Please add one to proceed to check out.");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // YES marks the add-address flow as a new address started from checkout and
                    // finishes this screen, so it is not left on the back stack; NO only closes
                    // the dialog.
                    Params.addressFrom = "NEW";
                    Params.checkOutAddressStatus = 1;
                    Intent intent = new Intent(CheckOutView.this, AddNewAddressView.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        }

    }

    /**
     * Needs mMap from onMapReady and Params.position set to the tapped row, which supplies the
     * marker title. Clears any earlier marker so only the current address is shown, then centres
     * on it at zoom 15.
     */
    public void map(double lat, double lng) {
        String title = GlobalsBean.addressBeanArrayList.get(Params.position).getStreet();
        LatLng latLng = new LatLng(lat, lng);
        mMap.clear();
        mainMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(title).draggable(true));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
    }

    /**
     * Sets the left header icon's image to navbackl and makes it behave like the system back
     * button, then refreshes the cart badge.
     */
    public void headerNavigation() {
        ImageView btn_back = findViewById(R.id.btn_signout);
        ImageView cartIcon = (ImageView) findViewById(R.id.btn_cart);
        btn_back.setImageResource(R.drawable.navbackl);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckOutView.this.onBackPressed();
            }
        });

        cartItemCount();


    }

    /**
     * Sums the item counts of every stored order into the header badge. Each getItems() string
     * keeps only digits and dots that are followed by a digit, then is parsed and truncated: "2.5
     * kg." becomes "2.5" and counts as 2. An empty cart hides the badge and the voucher field and
     * shows 0, and any exception leaves the badge text unchanged.
     */
    public void cartItemCount() {
        try {
            int items = 0;
            ArrayList<OrdersBeanLocal> ordersBeanLocalArrayList;
            ordersBeanLocalArrayList = SharedPrefencesGlobalBean.getAllOrdersObject(context);
            if (ordersBeanLocalArrayList.size() > 0)
            {
                findViewById(R.id.rl_item_count).setVisibility(View.VISIBLE);
                for (int i = 0; i < ordersBeanLocalArrayList.size(); i++)
                    items += (int) Float.parseFloat(ordersBeanLocalArrayList.get(i).getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            }
            else {
                findViewById(R.id.rl_item_count).setVisibility(View.GONE);
                findViewById(R.id.et_voucher_code).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.tv_item_count)).setText(items + "");
        } catch (Exception ex) {
        }
    }

}
