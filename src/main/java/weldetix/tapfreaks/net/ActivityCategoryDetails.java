/*
 * Shows one service's detail screen (image, title, description, price, a FAQ page in a WebView and
 * a quantity stepper) and saves the chosen quantity and amount into the orders kept by
 * SharedPrefencesGlobalBean. The launching screen picks the mode through static fields: with
 * fromCartView set, an existing order in tempOrdersBeanLocal is edited; otherwise the item in
 * categoryDetailBean is added as a new order or merged into a stored order with the same title.
 * The quantity and the running total live in quantity and totalAmmount, which the plus and minus
 * buttons change and the add button reads. A cart badge is recomputed from all stored orders on
 * resume and on each add.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.CategoryDetailBean;
import weldetix.tapfreaks.net.Util.Common;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.SupportBean;
import weldetix.tapfreaks.net.helper.Params;

public class ActivityCategoryDetails extends AppCompatActivity {

    /**
     * Read by every init method whenever fromCartView is false, so the caller must set it before
     * starting the activity.
     */
    public static CategoryDetailBean categoryDetailBean;
    /**
     * Read in place of categoryDetailBean whenever fromCartView is true; its items and price
     * strings are parsed in loadDetail.
     */
    public static OrdersBeanLocal tempOrdersBeanLocal;
    public static boolean fromCartView = false;
    /**
     * Only matters after a save: when true the screen just finishes instead of opening
     * ActivityCart.
     */
    public static boolean fromServiceDetail = false;
    ImageView serviceDetailImage = null;
    TextView detailTitle = null;
    TextView detailDescription = null;
    TextView detailPrice = null;
    TextView detailTotalCount = null;
    Button detailPlusButton = null;
    Button detailMinusButton = null;
    Button detailAddToCartButton = null;
    /**
     * Running total kept as text and reparsed with Float.parseFloat on every change, so it has to
     * stay a plain number without a currency sign.
     */
    public String totalAmmount = "0.00";
    public int quantity = 1;
    WebView webView=null;
    Context context;
    /**
     * Used only for display on the add button; the stored amounts are built from totalAmmount
     * directly.
     */
    DecimalFormat formater = new DecimalFormat("#.00");

    String serviceId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
         context = this;
        // The order matters: initComponents finds the views that loadDetail and
        // setActionListnersDetailView write to and attach listeners to.
        initNavBar();
        initComponents();
        initFrames();
        loadDetail();
        setActionListnersDetailView();

        // These are shared static lists, so they are cleared first; otherwise each new instance of
        // this screen would add the four entries again. Questions and answers pair up by index.
        SupportBean.serviceFaqQuestions.clear();
        SupportBean.serviceFaqAnswers.clear();
        SupportBean.serviceFaqQuestions.add("I forgot to put my clothes out. Is there a missed pickup fee?");
        SupportBean.serviceFaqAnswers.add("You can set up your account so that you receive email and/or text reminders to make sure you don’t forget. However, if you do forget to leave your laundry out we do reserve the right to charge a $10.00 missed pickup fee to cover costs.");
        SupportBean.serviceFaqQuestions.add("What if I am not home when you pick up and deliver?");
        SupportBean.serviceFaqAnswers.add("No problem. Just leave the laundry somewhere we can access it and then log into your account and edit your Pickup/Delivery Instructions. Many customers have us leave their laundry at their back door or in a foyer.");
        SupportBean.serviceFaqQuestions.add("When will my laundry be picked up and returned??");
        SupportBean.serviceFaqAnswers.add("We pick-up every Monday, Wednesday, Friday and return your clean laundry 48 hours later. We make every effort to build our routes to make sure you have a consistent and convenient pickup/drop-off time.");
        SupportBean.serviceFaqQuestions.add("Will Brightwash Co remind me to leave my laundry out for pickup?");
        SupportBean.serviceFaqAnswers.add("Sure. You have the option of setting up text and/or email reminders. There are also lots of other notifications you can receive if you prefer. You can manage all of your notification settings by logging into your account");


    }

    public void initComponents() {



        serviceDetailImage = findViewById(R.id.serviceDetailImage);
        // serviceId comes from whichever bean matches the mode and is later used to build the FAQ
        // page URL.
        if (fromCartView) {
            Picasso.with(this).load(GlobalsBean.IMAGE_URL + "services/" + tempOrdersBeanLocal.getImage()).into(serviceDetailImage);
            serviceId = tempOrdersBeanLocal.getItemID();
        }
        else {
            Picasso.with(this).load(GlobalsBean.IMAGE_URL + "services/" + categoryDetailBean.getImage()).into(serviceDetailImage);
            serviceId = categoryDetailBean.getId();
        }
        detailTitle = findViewById(R.id.detailFrame_Title);
        detailDescription = findViewById(R.id.detailFrame_Description);
        detailPrice = findViewById(R.id.detailFrame_Price);
        detailTotalCount = findViewById(R.id.detailFrame_totalCount);
        detailPlusButton = findViewById(R.id.detailFrame_plusButton);
        detailMinusButton = findViewById(R.id.detailFrame_minusButton);
        detailAddToCartButton = findViewById(R.id.detailFrameAddToCartButton);
        // When opened from the cart (Params.from is "CART"), the add button is hidden, and so are
        // the plus and minus buttons below, so the quantity cannot be changed there.
        if (Params.from.equalsIgnoreCase("CART")) {
            detailAddToCartButton.setVisibility(View.GONE);
        } else {
            detailAddToCartButton.setVisibility(View.VISIBLE);

        }

        if (Params.from.equals("CART")) {
            detailPlusButton.setVisibility(View.INVISIBLE);
            detailMinusButton.setVisibility(View.INVISIBLE);

        }

        webView = findViewById(R.id.webView);
        // Returning true consumes the long press, so the WebView shows no text selection or
        // context menu; the two calls below turn off the long-press behaviour and its haptic
        // feedback as well.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        WebSettings settings = webView.getSettings();

         settings.setJavaScriptEnabled(true);


        webView.setBackgroundColor(Color.TRANSPARENT);
        Log.d("TEST", "" + serviceId);
        // The client is set after loadUrl, on the same thread during onCreate, before the page can
        // report back.
        webView.loadUrl(GlobalsBean.SERVICE_URL + "getservicefaq/" + serviceId);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // WebResourceError.getDescription exists only from API 23 (M), so older devices
                // skip the log.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("error", "" + error.getDescription());
                }
                super.onReceivedError(view, request, error);
            }
        });
    }

    public void initFrames() {
    }

    public void setActionListnersDetailView() {

        detailPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press adds one unit price to the total, e.g. quantity 1 and total "4.5"
                // with price "4.50" becomes quantity 2 and Common.toCents(9.0), shown as "9.00".
                quantity++;
                detailTotalCount.setText("" + quantity);
                if (fromCartView) {

                    totalAmmount = Common.toCents(Float.parseFloat(tempOrdersBeanLocal.getPrice()) + Float.parseFloat(totalAmmount)) + "";
                } else {
                    totalAmmount = Common.toCents(Float.parseFloat(categoryDetailBean.getPrice()) + Float.parseFloat(totalAmmount)) + "";
                }

                detailAddToCartButton.setText("ADD TO BASKET | TOTAL $" + formater.format(Double.parseDouble(totalAmmount)));

            }
        });

        detailMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stepper stops at 1; below that the press does nothing, so the total never
                // drops under one unit price.
                if (quantity > 1) {
                    quantity--;
                    detailTotalCount.setText("" + quantity);
                    if (fromCartView) {
                        totalAmmount = Common.toCents(Float.parseFloat(totalAmmount) - Float.parseFloat(tempOrdersBeanLocal.getPrice())) + "";
                    } else {
                        totalAmmount = Common.toCents(Float.parseFloat(totalAmmount) - Float.parseFloat(categoryDetailBean.getPrice())) + "";
                    }
                    detailAddToCartButton.setText("ADD TO BASKET | TOTAL $" + formater.format(Double.parseDouble(totalAmmount)));
                }

            }
        });
        detailAddToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the badge from the orders stored before this save.
                cartItemCount();
                if (fromCartView) {
                    if (quantity > 0) {
                        // The order is saved under its title, so it overwrites the stored entry
                        // with the same title; the amount is stored with a bare "$" prefix and the
                        // quantity without a label.
                        tempOrdersBeanLocal.setAmmount("$" + Double.parseDouble(totalAmmount));
                        tempOrdersBeanLocal.setItems("" + quantity);
                        SharedPrefencesGlobalBean.saveOrdersLocalObject(ActivityCategoryDetails.this, tempOrdersBeanLocal, tempOrdersBeanLocal.getTitle());
                    } else {
                        SharedPrefencesGlobalBean.removeOrdersObject(ActivityCategoryDetails.this, tempOrdersBeanLocal.getTitle());
                    }
                    if (fromServiceDetail) {
                        finish();
                    } else {
                        // The same intent is passed to setResult and startActivity, so the result
                        // reaches a caller that waits for one, and a cart screen is opened as
                        // well.
                        Intent i = new Intent(ActivityCategoryDetails.this, ActivityCart.class);
                        setResult(RESULT_OK, i);
                        startActivity(i);
                        finish();
                    }
                } else {

                    if (quantity > 0) {
                        // Orders are looked up by title, so a second add of the same service
                        // merges into one entry rather than creating a duplicate.
                        OrdersBeanLocal localOrderBean = SharedPrefencesGlobalBean.getOrdersLocalObject(ActivityCategoryDetails.this, categoryDetailBean.getTitle());
                        if (localOrderBean == null) {

                            localOrderBean = new OrdersBeanLocal();
                            localOrderBean.setImage(categoryDetailBean.getImage());
                            localOrderBean.setAmmount("$" + totalAmmount);
                            localOrderBean.setService_id(categoryDetailBean.getId());
                            localOrderBean.setItems("" + quantity);
                            localOrderBean.setCategoryId(categoryDetailBean.getCategoryId());
                            // The category title comes from a static field of ServiceDetailView,
                            // not from categoryDetailBean.
                            localOrderBean.setCategoryTitle(ServiceDetailView.title);
                            localOrderBean.setFaq(categoryDetailBean.getFaq());
                            localOrderBean.setDescription(categoryDetailBean.getDescription());
                            localOrderBean.setShort_description(categoryDetailBean.getShort_description());
                            localOrderBean.setPrice(categoryDetailBean.getPrice());
                            localOrderBean.setTitle(categoryDetailBean.getTitle());

                            SharedPrefencesGlobalBean.saveOrdersLocalObject(ActivityCategoryDetails.this, localOrderBean, categoryDetailBean.getTitle());
                        } else {
                            // Stored strings may carry labels (see the format written below), so
                            // the digits are pulled out first, e.g. "Amount: $9.0" gives "9.0".
                            float items = Float.valueOf(localOrderBean.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
                            float totalAmmount_ = Float.valueOf(localOrderBean.getAmmount().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));

                            // Worked merge: stored "Items :2.0" and "Amount: $9.0" plus quantity 1
                            // at total "4.5" gives items 3.0 and Common.toCents(13.5), saved as
                            // "Items :3.0" and "Amount: $" followed by that value.
                            items = items + quantity;
                            totalAmmount_ = Common.toCents(totalAmmount_ + Float.parseFloat(totalAmmount));

                            localOrderBean.setImage(categoryDetailBean.getImage());
                            // Merged entries use labelled formats unlike the plain ones written
                            // for a new order, which is why every reader strips non-numeric text
                            // before parsing.
                            localOrderBean.setAmmount("Amount: $" + totalAmmount_);
                            localOrderBean.setItems("Items :" + items);
                            localOrderBean.setCategoryId(categoryDetailBean.getCategoryId());
                            localOrderBean.setFaq(categoryDetailBean.getFaq());
                            localOrderBean.setDescription(categoryDetailBean.getDescription());
                            localOrderBean.setShort_description(categoryDetailBean.getShort_description());
                            localOrderBean.setTitle(categoryDetailBean.getTitle());

                            SharedPrefencesGlobalBean.saveOrdersLocalObject(ActivityCategoryDetails.this, localOrderBean, categoryDetailBean.getTitle());
                        }


                        if (fromServiceDetail) {
                            finish();
                        } else {
                            // This screen stays on the back stack here, unlike the cart-view path,
                            // which finishes.
                            Intent n = new Intent(ActivityCategoryDetails.this, ActivityCart.class);
                            startActivity(n);
                        }


                    }
                }
            }

        });

    }

    public void initNavBar() {
        TextView title = findViewById(R.id.headerTitle);
        // The header title follows the same mode switch as the rest of the screen.
        if (fromCartView) {
            title.setText(tempOrdersBeanLocal.getTitle());
        } else {
            title.setText(categoryDetailBean.getTitle());
        }
        ImageView btn_cart = findViewById(R.id.btn_cart);
        // The view with id btn_signout is used as the back button on this screen.
        ImageView btn_back = findViewById(R.id.btn_signout);
        btn_cart.setImageResource(R.drawable.navcartl);
        btn_cart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityCategoryDetails.this, ActivityCart.class));
            }
        });

        btn_back.setImageResource(R.drawable.navbackl);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so it acts like the system back key.
                onBackPressed();
            }
        });

    }

    public void loadDetail() {
        if (fromCartView) {

            // The stored count may be "3" or "Items :3.0"; either becomes 3.0, and quantity takes
            // the integer part.
            float items = Float.valueOf(tempOrdersBeanLocal.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            quantity = (int) items;
            float price = Float.valueOf(tempOrdersBeanLocal.getPrice().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            // The total is rebuilt from count times unit price, e.g. 3.0 × 4.50 gives
            // Common.toCents(13.5), shown as "13.50" on the button.
            totalAmmount = Common.toCents(items * price) + "";
            detailAddToCartButton.setText("ADD TO BASKET | TOTAL $" + formater.format(Double.parseDouble(totalAmmount)));

            detailTitle.setText(tempOrdersBeanLocal.getTitle());
            detailDescription.setText(tempOrdersBeanLocal.getDescription());
            detailPrice.setText("$" + tempOrdersBeanLocal.getPrice());
            detailTotalCount.setText("" + quantity);
        } else {
            Log.d("TAG", "from cat");
            detailTitle.setText(categoryDetailBean.getTitle());
            detailDescription.setText(categoryDetailBean.getDescription());
            detailPrice.setText("$" + categoryDetailBean.getPrice());
            detailTotalCount.setText("1");

            // totalAmmount still holds its initial "0.00" here, so the total is just one unit
            // price as a float string, e.g. "4.50" becomes "4.5", matching the default quantity of
            // 1.
            totalAmmount = (Float.parseFloat(categoryDetailBean.getPrice()) + Float.parseFloat(totalAmmount)) + "";

            detailAddToCartButton.setText("ADD TO BASKET | TOTAL $" + formater.format(Double.parseDouble(totalAmmount)));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so the badge reflects changes made on the cart screen.
        cartItemCount();
    }

    /**
     * Sums the item counts of all stored orders into the badge; when none are stored, the badge
     * and the voucher code field are hidden and the text is set to 0. Any exception thrown inside
     * is caught and ignored, leaving the badge text as it was.
     */
    public void cartItemCount() {
        try {
            int count = 0;
           ArrayList<OrdersBeanLocal> list = SharedPrefencesGlobalBean.getAllOrdersObject(context);
            if (list.size() > 0) {

                // Only the integer part of each count is added, so "Items :2.5" would count as 2.
                findViewById(R.id.rl_item_count).setVisibility(View.VISIBLE);
                for (int b = 0; b < list.size(); b++) {
                    // stored item counts may carry a label and a decimal part, e.g. "Items :3.0"
                    count = count + (int) Float.parseFloat(list.get(b).getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
                }

            } else {
                findViewById(R.id.rl_item_count).setVisibility(View.GONE);
                findViewById(R.id.et_voucher_code).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.tv_item_count)).setText(count + "");
        } catch (Exception e) {
        }

    }
}
