/*
 * Runs the app's main tabbed screen: on create it wires the header buttons and, if the network is
 * up, fetches categories and then the user's addresses in two chained background tasks. Only when
 * the address task finishes does it build the five-tab pager. Parsed categories go into static
 * fields of this class, and addresses go into GlobalsBean's shared list. Tab setup must run in
 * order: the pager and adapter first, then the tab custom views, then the cached label and icon
 * views that whenTabChange recolours by index. The cart badge is recomputed from locally stored
 * orders each time the screen resumes, and sign-out clears stored user and order data before
 * returning to the splash screen.
 */
package weldetix.tapfreaks.net;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import weldetix.tapfreaks.net.Beans.AddressBean;
import weldetix.tapfreaks.net.Beans.CategoriesBean;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Customs.FragmentPageAdapterCustom;
import weldetix.tapfreaks.net.Dialogs.FeedBackDialog;
import weldetix.tapfreaks.net.Fragments.CategoriesFragment;
import weldetix.tapfreaks.net.Fragments.OrdersFragment;
import weldetix.tapfreaks.net.Fragments.SettingsFragment;
import weldetix.tapfreaks.net.Fragments.ShareFragment;
import weldetix.tapfreaks.net.Fragments.SupportFragment;
import weldetix.tapfreaks.net.helper.JSONParser;
import weldetix.tapfreaks.net.helper.Params;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are silenced for the whole class because it uses AsyncTask,
 * setOnTabSelectedListener and Resources.getColor(int).
 */
@SuppressWarnings("deprecation")
public class HomeView extends AppCompatActivity {
    FragmentManager fm = getSupportFragmentManager();
    /**
     * Only onCreate sets this, so it refers to the newest instance; the background tasks and
     * cartItemCount show alerts and read preferences through it.
     */
    public static HomeView context;
    /**
     * These stay null until loadAddress finishes and startingPoint runs setTabBarFragment.
     */
    public  static TabLayout tabLayout;
    public static ViewPager mViewPager;
    public static FragmentPageAdapterCustom mSectionsPagerAdapter;
    /**
     * Kept by setupTabLayout as tab 0 and selected in startingPoint.
     */
    TabLayout.Tab firstTab;
    /**
     * Filled by getAllTabViews in tab order, so index i holds the view of tab i; whenTabChange
     * depends on that.
     */
    ArrayList<TextView> tabTextArray = new ArrayList<>();
    ArrayList<ImageView> tabImageArray = new ArrayList<>();
    /**
     * Left pointing at the last category parsed; categoriesBeenArray holds all of them.
     */
    public static CategoriesBean categoriesBean;
    public static ArrayList<CategoriesBean> categoriesBeenArray;
    ImageView btn_cart,btn_signout;
    /**
     * Shown when the category request starts, and hidden either when that request gets no reply or
     * when the address request ends.
     */
    RelativeLayout loadingPanel;

    private ImageView btn_promotions;

    /**
     * Created in setupViewPager and added there in tab order.
     */
    Fragment categoriesFragment;
    Fragment accountsFragment;
    Fragment ordersFragment;
    Fragment supportFragment;
    Fragment shareFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_view);
        context = this;
        // When opened with IsNotification set to true, the feedback dialog is shown over the
        // screen before anything loads.
        if (getIntent().getBooleanExtra("IsNotification", false)) {
            FeedBackDialog dialog = new FeedBackDialog();
            dialog.show(fm,"Dialog Fragment");
        }
        // The list is static, so it is replaced here to keep categories from a previous instance
        // out of it.
        categoriesBeenArray = new ArrayList<>();
        loadingPanel = findViewById(R.id.loadingPanel);
        btn_promotions = findViewById(R.id.btn_promotions);

        // setMenu needs only the layout views, so it runs before any data arrives; the tabs wait
        // for startingPoint.
        setMenu();

        // Loading starts with categories; loadCategories then starts loadAddress, and the end of
        // loadAddress builds the tabs.
        if (GlobalsBean.isNetworkAvailable(this)) {
            new loadCategories().execute(GlobalsBean.SERVICE_URL + "categories");
        } else {
            // Without a connection, Ok closes the activity; cancelling with back runs no listener,
            // and the screen then stays open with no tabs.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Check your internet Connection and try again");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        // The intro opens on top of this screen unless key_intro is stored as 1, while loading
        // goes on behind it.
        if(!SharedPrefencesGlobalBean.loadData(context,"key_intro").equalsIgnoreCase("1")){
            startActivity(new Intent(context,ActivityIntro.class));
        }

    }

    /**
     * Called from loadAddress.onPostExecute once both requests have ended. The three setup calls
     * must stay in this order, because getAllTabViews reads the custom views that setupTabLayout
     * installs.
     */
    public void startingPoint(){
        setTabBarFragment();
        getAllTabViews();
        setSupportFragmentList();
        // This runs before the listener below is registered, so selecting tab 0 triggers no
        // whenTabChange call.
        firstTab.select();

        // When notification_status is 1, the Orders page at index 1 opens first. The colours are
        // swapped by hand because no listener is attached yet: tab 0 gets the unselected colour
        // and icon, and tab 1 gets the selected ones.
        if (Params.notification_status == 1) {
            mViewPager.setCurrentItem(1);
            whenTabChange(0, false);
            whenTabChange(1, true);
        }


        // Positions follow the addFragment order in setupViewPager, so index 2 is the Account tab,
        // which gets the title Settings here. Each unselect recolours the tab being left.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView toolbarTitle = findViewById(R.id.headerTitle);
                whenTabChange(tab.getPosition(), true);
                switch (tab.getPosition()) {

                    // Returning to Home restores the cart button's icon, visibility and click
                    // target, using the same target that setMenu set.
                    case 0:
                        toolbarTitle.setText("LaunderExpress");
                        btn_cart.setImageResource(R.drawable.navcartl);
                        btn_cart.setVisibility(View.VISIBLE);
                        btn_cart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentCart = new Intent(HomeView.this, ActivityCart.class);
                                startActivity(intentCart);
                            }
                        });
                        break;
                    case 1:
                        toolbarTitle.setText("Orders");
                        break;
                    case 2:
                        toolbarTitle.setText("Settings");
                        break;
                    case 3:
                        toolbarTitle.setText("Support");
                        break;
                    case 4:
                        toolbarTitle.setText("Share");
                        break;
                }

            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                whenTabChange(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The promotions button gets its listener only here, so it does nothing until the tabs are
        // built.
        btn_promotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActivityPromotions.class));
            }
        });
    }

    /**
     * Sets the header title, shows the sign-out button, and wires the cart and sign-out buttons.
     */
    public void setMenu() {
        TextView toolbarTitle = findViewById(R.id.headerTitle);
        toolbarTitle.setText("LaunderExpress");

        btn_cart = findViewById(R.id.btn_cart);
        btn_signout = findViewById(R.id.btn_signout);
        btn_signout.setVisibility(View.VISIBLE);

        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCart = new Intent(HomeView.this, ActivityCart.class);
                startActivity(intentCart);
            }
        });
        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sign-out asks for confirmation first; NO only cancels the dialog.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeView.this);
                alertDialog.setTitle("Confirm Sign out");
                alertDialog.setMessage("Are you sure you want to sign out?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A custom login clears the stored user and orders, the shared address
                        // list and source_id, then closes this screen and opens the splash screen.
                        // An exception is only logged, and any step after it is skipped.
                        if (SharedPrefencesGlobalBean.loadData(HomeView.this, "loginFrom")
                                        .equalsIgnoreCase("custom")) {
                            try {
                                SharedPrefencesGlobalBean.removeUserLocalObject(HomeView.this);
                                SharedPrefencesGlobalBean.removeAllOrdersObject(HomeView.this);
                                GlobalsBean.addressBeanArrayList.clear();
                                GlobalsBean.source_id = null;
                                finish();
                                Intent intentSplash = new Intent(HomeView.this,
                                        SplashView.class);
                                startActivity(intentSplash);

                            } catch (Exception e) {
                                Log.d("TAG","" + e.toString());
                            }

                        }
                        // Unlike the custom branch, this one blanks loginFrom and logs out through
                        // FBLOGIN before the same clearing. If loginFrom is neither custom nor fb,
                        // nothing is cleared.
                        if (SharedPrefencesGlobalBean.loadData(HomeView.this, "loginFrom")
                                        .equalsIgnoreCase("fb")) {
                            SharedPrefencesGlobalBean.saveData(HomeView.this, "loginFrom", "");
                            FacebookSdk.sdkInitialize(HomeView.this);
                            FBLOGIN.logOut();
                            SharedPrefencesGlobalBean.removeUserLocalObject(HomeView.this);
                            SharedPrefencesGlobalBean.removeAllOrdersObject(HomeView.this);
                            GlobalsBean.addressBeanArrayList.clear();
                            GlobalsBean.source_id = null;
                            finish();
                            Intent intentUser = new Intent(HomeView.this, SplashView.class);
                            startActivity(intentUser);
                        }


                    }
                });

                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            }


        });

    }

    /**
     * The adapter must be set on the pager before setupWithViewPager builds the tabs from it.
     */
    public void setTabBarFragment() {
        mViewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        // setupTabLayout switches the mode to MODE_FIXED right after this, so the tabs end up
        // fixed.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        setupViewPager(mViewPager);
        setupTabLayout(tabLayout);
    }

    public void setupViewPager(ViewPager viewPager) {
        // A limit of 5 covers all five pages, so no page is destroyed while moving between tabs.
        viewPager.setOffscreenPageLimit(5);
        // These lists are static on FragmentPageAdapterCustom and outlive this activity; clearing
        // them keeps entries from an earlier instance out.
        FragmentPageAdapterCustom.mFragmentIconsSelected.clear();
        FragmentPageAdapterCustom.mFragmentIcons.clear();
        FragmentPageAdapterCustom.mFragments.clear();
        FragmentPageAdapterCustom.mFragmentTitles.clear();
        mSectionsPagerAdapter = new FragmentPageAdapterCustom(this, getSupportFragmentManager());

        categoriesFragment = new CategoriesFragment();
        accountsFragment = new SettingsFragment();
        ordersFragment = new OrdersFragment();
        supportFragment = new SupportFragment();
        shareFragment = new ShareFragment();

        // The order of these calls fixes the tab indices used elsewhere: 0 Home, 1 Orders, 2
        // Account, 3 Support, 4 Share.
        mSectionsPagerAdapter.addFragment(categoriesFragment, "Home", R.drawable.categoriunseleted, R.drawable.categoriseleted);
        mSectionsPagerAdapter.addFragment(ordersFragment, "Orders", R.drawable. orderunseleted, R.drawable.orderseleted);
        mSectionsPagerAdapter.addFragment(accountsFragment, "Account", R.drawable.accountunseleted, R.drawable.accountseleted);
        mSectionsPagerAdapter.addFragment(supportFragment, "Support", R.drawable.supportunseleted, R.drawable.supportseleted);
        mSectionsPagerAdapter.addFragment(shareFragment, "Share", R.drawable.shareunseleted, R.drawable.shareseleted);
        viewPager.setAdapter(mSectionsPagerAdapter);
    }

    public void setupTabLayout(TabLayout tabLayout) {

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);



        // setupWithViewPager creates one tab per adapter page. Each tab then gets the adapter's
        // custom view, which getAllTabViews reads later.
        tabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(mSectionsPagerAdapter.getTabView(i));
            if (i == 0) {
                firstTab = tab;
            }
        }


        tabLayout.requestFocus();

    }

    /**
     * Must run after setupTabLayout, otherwise getCustomView has no view to return. Each call
     * appends to the two lists, so they grow if it runs again.
     */
    public void getAllTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customView = tabLayout.getTabAt(i).getCustomView();
            TextView tv = customView.findViewById(R.id.tabText);
            ImageView im = customView.findViewById(R.id.tabImage);
            tabTextArray.add(tv);
            tabImageArray.add(im);
        }
    }

    /**
     * true gives HomeBackground text and the selected icon, and false gives CardViewPrice text and
     * the normal icon. index must be a tab position from 0 to 4, and getAllTabViews must already
     * have run, or get() throws.
     */
    public void whenTabChange(int index, boolean status) {
        if (status) {
            tabTextArray.get(index).setTextColor(getResources().getColor(R.color.HomeBackground));
            tabImageArray.get(index).setImageResource(mSectionsPagerAdapter.mFragmentIconsSelected.get(index));
        } else {
            tabTextArray.get(index).setTextColor(getResources().getColor(R.color.CardViewPrice));
            tabImageArray.get(index).setImageResource(mSectionsPagerAdapter.mFragmentIcons.get(index));
        }

    }



    /**
     * First of the two chained requests: it GETs the categories into categoriesBeenArray and, if
     * any reply arrived, starts loadAddress.
     */
    private class loadCategories extends AsyncTask<String, Integer, String> {
        JSONParser jParser = new JSONParser();
        /**
         * Stays null when the request returns null or throws before assigning it.
         */
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("TAG","loading categories");
            loadingPanel.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            try {

                json = jParser.makeHttpRequest(args[0], "GET", params);

                Log.d("homevies", "" + json);


                if (json != null) {

                    // Each entry needs id, title, image and start_from. A missing key throws
                    // JSONException, which shows the REPLY_ERROR alert and leaves the entries
                    // already added in the list.
                    JSONObject objData = new JSONObject(json.toString());
                    if (objData.getString("status").equalsIgnoreCase("success")) {

                        JSONArray arrCategories = objData.getJSONArray("data");
                        for (int i = 0; i < arrCategories.length(); i++) {
                            JSONObject cat = arrCategories.getJSONObject(i);
                            categoriesBean = new CategoriesBean();
                            categoriesBean.setId(cat.getString("id"));
                            categoriesBean.setTitle(cat.getString("title"));
                            categoriesBean.setImage(cat.getString("image"));
                            categoriesBean.setStart_from(cat.getString("start_from"));

                            categoriesBeenArray.add(categoriesBean);
                            Log.d("TAG", categoriesBeenArray.get(i).getTitle());
                        }
                    } else {
                        // A reply whose status is not success shows its reason, but json is not
                        // null, so loadAddress still runs.
                        GlobalsBean.showAlert(HomeView.context, objData.getString("reason"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                GlobalsBean.showAlert(HomeView.context, GlobalsBean.REPLY_ERROR);
            } catch (Exception e) {
                e.printStackTrace();


            }
            // Concatenation turns a null json into the text null, which onPostExecute tests for; a
            // reply that failed to parse still returns its text.
            return "" + json;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("postexe", result);
            // Only a missing reply stops the chain: loadAddress and startingPoint never run, so no
            // tabs are built.
            if(result.equals("null"))
            {


                loadingPanel.setVisibility(View.GONE);
                Toast.makeText(HomeView.this, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                new loadAddress().execute(GlobalsBean.SERVICE_URL + "address/");
            }

        }
    }

    public void setSupportFragmentList()
    {

    }

    /**
     * Second request: it GETs the addresses for GlobalsBean.source_id, which sign-out sets to
     * null.
     */
    public class loadAddress extends AsyncTask<String, Integer, String> {
        JSONParser jParser = new JSONParser();
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("TAG","loading address");

        }

        @Override
        protected String doInBackground(String... args) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("source_id", GlobalsBean.source_id));
            try {

                json = jParser.makeHttpRequest(args[0], "GET", params);

                Log.d("TAG", "" + json);

                if (json != null) {

                        json = new JSONObject(json.toString());
                        if (json.getString("status").equalsIgnoreCase("success")) {
                            // The shared list is cleared only on a success reply, so any other
                            // reply keeps the addresses it already held.
                            GlobalsBean.addressBeanArrayList.clear();
                            Log.e("Main OBJ: ", "" + json);

                            JSONArray arrData = json.getJSONArray("data");
                            Log.e("Data OBJ: ", "" + arrData);

                            for (int i = 0; i < arrData.length(); i++) {
                                // Each address needs all fourteen keys read below. One missing key
                                // throws JSONException, which shows the REPLY_ERROR alert and
                                // leaves a partly filled list.
                                JSONObject address = arrData.getJSONObject(i);
                                AddressBean addressBean = new AddressBean();
                                addressBean.setId(address.getString("id"));
                                addressBean.setUser_id(address.getString("user_id"));
                                addressBean.setStreet(address.getString("street"));
                                addressBean.setCity(address.getString("city"));
                                addressBean.setState(address.getString("state"));
                                addressBean.setPhone(address.getString("phone"));
                                addressBean.setPostalCode(address.getString("postal_code"));
                                addressBean.setPlot_number(address.getString("plot_number"));
                                addressBean.setType(address.getString("type"));
                                addressBean.setInstruction(address.getString("instruction"));
                                addressBean.setLat(address.getString("lat"));
                                addressBean.setLng(address.getString("lng"));
                                addressBean.setActive_status(address.getString("active_status"));
                                addressBean.setStatus(address.getString("status"));

                                GlobalsBean.addressBeanArrayList.add(addressBean);
                                Log.d("TAG", "mUserId : " + addressBean.getUser_id());


                            }



                    }

                } else {
                    // doInBackground runs off the main thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeView.context, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
                GlobalsBean.showAlert(HomeView.context, GlobalsBean.REPLY_ERROR);
            } catch (Exception e) {
                e.printStackTrace();


            }
            // The result is not used; onPostExecute does the same thing whatever happened here.
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingPanel.setVisibility(View.GONE);

            // The tabs are built even when the address request failed, since only the category
            // request can stop the chain.
            startingPoint();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts the badge each time the screen comes to the front, so changes to the stored
        // orders show on return.
        cartItemCount();
    }

    /**
     * Sums the item counts of the stored orders into the badge; with no orders it hides the badge
     * and the voucher code view and shows 0.
     */
    public void cartItemCount() {
        try {

            int countCart = 0;

            ArrayList<OrdersBeanLocal> arrOrdersObject = SharedPrefencesGlobalBean.getAllOrdersObject(HomeView.context);

            if (arrOrdersObject.size() > 0) {
                findViewById(R.id.rl_item_count).setVisibility(View.VISIBLE);
                // Example: items "3 items" and "2.5 kg" become 3 and 2.5, which truncate to 3 and
                // 2, so the badge shows 5. A value with no digit leaves an empty string,
                // parseFloat throws, and the catch below leaves the badge text unchanged.
                for (int i = 0; i < arrOrdersObject.size(); i++) {

                    // keep only the numeric part of the item count
                    countCart += (int) Float.parseFloat(arrOrdersObject.get(i).getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
                }
            } else {
                findViewById(R.id.rl_item_count).setVisibility(View.GONE);
                findViewById(R.id.et_voucher_code).setVisibility(View.GONE);

            }
            TextView itemCount = findViewById(R.id.tv_item_count);

            itemCount.setText("" + countCart);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();

    }
}
