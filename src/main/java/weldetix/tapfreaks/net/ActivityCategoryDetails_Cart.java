/*
 * Shows one service's detail screen (image, title, description, price, an HTML FAQ and a quantity
 * stepper) and writes the chosen quantity into the locally stored basket. The static fields pick
 * the data source: with fromCartView set, the data comes from an existing basket entry in
 * tempOrdersBeanLocal, and otherwise from categoryDetailBean. onCreate looks up the views, fills
 * them through loadDetail and then attaches listeners. The plus and minus buttons keep quantity
 * and the running total string in step. The add button updates the stored entry, or creates or
 * merges one keyed by service title through SharedPrefencesGlobalBean, while onResume refreshes
 * the basket badge.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.CategoryDetailBean;
import weldetix.tapfreaks.net.Util.Common;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.SupportBean;
import weldetix.tapfreaks.net.helper.Params;

public class ActivityCategoryDetails_Cart extends AppCompatActivity {




    TextView detailTitle;
    TextView detailDescription;
    TextView detailPrice;
    TextView detailTotalCount;
    ImageView serviceDetailImage;
    WebView webView;

    Button detailPlusButton;
    Button detailMinusButton;
    Button detailAddToCartButton;
    /**
     * Running total as a decimal string; every update parses it back with Float.parseFloat, so it
     * must stay a plain number with no currency sign.
     */
    public String totalAmmount ="0.00";
    /**
     * Number of units selected; the minus button never takes it below 1.
     */
    public int quantity = 1;

    Context context;


    /**
     * Service shown when fromCartView is false; onCreate reads it without null checks, so it must
     * be assigned before the activity starts.
     */
    public static CategoryDetailBean categoryDetailBean ;

    /**
     * Basket entry being edited when fromCartView is true; its title is the key used to save or
     * remove it.
     */
    public static OrdersBeanLocal tempOrdersBeanLocal;

    /**
     * Chooses the data source for every method here: true reads tempOrdersBeanLocal, false reads
     * categoryDetailBean.
     */
    public static boolean fromCartView;
    /**
     * When true, the add button just finishes back to the previous screen instead of opening
     * ActivityCart.
     */
    public static boolean fromServiceDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
        context = this;
        initNavBar();
        // initComponents must come before loadDetail, which writes into the text views and the add
        // button that initComponents looks up.
        initComponents();
        initFrames();
        loadDetail();

        // Listeners are attached only after the views exist and after loadDetail has set the
        // quantity and totalAmmount they start from.
        setActionListnersUpperView();
        setActionListnersDetailView();


        // Both lists are cleared before filling so recreating the activity does not append
        // duplicates; questions and answers are added in pairs so index i of one matches index i
        // of the other.
        SupportBean.serviceFaqQuestions.clear();
        SupportBean.serviceFaqAnswers.clear();
        SupportBean.serviceFaqQuestions.add("I forgot to put my clothes out. Is there a missed pickup fee?");
        SupportBean.serviceFaqAnswers.add("You can set up your account so that you receive email and/or text reminders to make sure you don’t forget. However, if you do forget to leave your laundry out we do reserve the right to charge a $10.00 missed pickup fee to cover costs.");

        SupportBean.serviceFaqQuestions.add("What if I am not home when you pick up and deliver?");
        SupportBean.serviceFaqAnswers.add("No problem. Just leave the laundry somewhere we can access it and then log into your account and edit your Pickup/Delivery Instructions. Many customers have us leave their laundry at their back door or in a foyer.");

        SupportBean.serviceFaqQuestions.add("When will my laundry be picked up and returned??");
        SupportBean.serviceFaqAnswers.add("We pick-up every Monday, Wednesday, Friday and return your clean laundry 48 hours later. We make every effort to build our routes to make sure you have a consistent and convenient pickup/drop-off time.");

        SupportBean.serviceFaqQuestions.add("Will Fresh Fold Service remind me to leave my laundry out for pickup?");
        SupportBean.serviceFaqAnswers.add("Sure. You have the option of setting up text and/or email reminders. There are also lots of other notifications you can receive if you prefer. You can manage all of your notification settings by logging into your account");


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on each resume so the badge reflects items added or removed on other screens.
        cartItemCount();


    }

    /**
     * Counts stored basket entries and shows the badge only when there is at least one; the count
     * text is set either way, so with an empty basket it reads "0" behind a hidden badge.
     */
    public void cartItemCount(){

        ArrayList<OrdersBeanLocal> orders =   SharedPrefencesGlobalBean.getAllOrdersObject(context);

        if(orders.size() > 0){

            findViewById(R.id.rl_item_count).setVisibility(View.VISIBLE);

        }
        else{
            findViewById(R.id.rl_item_count).setVisibility(View.GONE);

        }
        ((TextView)findViewById(R.id.tv_item_count)).setText(""+orders.size());


    }




    /**
     * Empty; called from onCreate.
     */
    public void initFrames(){

    }


    /**
     * Looks up the detail views, loads the service image from GlobalsBean.IMAGE_URL plus
     * "services/" and the image name, sets button visibility from Params.from and renders the FAQ
     * HTML into the WebView.
     */
    public void initComponents(){

        serviceDetailImage =  (ImageView) findViewById(R.id.serviceDetailImage);

        if (fromCartView){
            Picasso.with(this).load(GlobalsBean.IMAGE_URL + "services/" + tempOrdersBeanLocal.getImage()).into(serviceDetailImage);
        }else {
            Picasso.with(this).load(GlobalsBean.IMAGE_URL + "services/" + categoryDetailBean.getImage()).into(serviceDetailImage);

        }

        detailTitle = (TextView) findViewById(R.id.detailFrame_Title);
        detailDescription = (TextView) findViewById(R.id.detailFrame_Description);
        detailPrice = (TextView) findViewById(R.id.detailFrame_Price);
        detailTotalCount = (TextView) findViewById( R.id.detailFrame_totalCount);

        //Buttons
        detailPlusButton = (Button) findViewById(R.id.detailFrame_plusButton);
        detailMinusButton = (Button) findViewById(R.id.detailFrame_minusButton);
        detailAddToCartButton = (Button) findViewById(R.id.detailFrameAddToCartButton);
        // This check ignores case while the stepper check below is exact, so a lowercase "cart"
        // hides the add button but leaves plus and minus visible.
        if (Params.from.equalsIgnoreCase("CART")){

            detailAddToCartButton.setVisibility(View.GONE);

        }else
        {
            detailAddToCartButton.setVisibility(View.VISIBLE);

        }

        if (Params.from.equals("CART")){
            // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift.
            detailPlusButton.setVisibility(View.INVISIBLE);
            detailMinusButton.setVisibility(View.INVISIBLE);
        }



        String faq = "";

        if (fromCartView){
            faq = tempOrdersBeanLocal.getFaq();
        }else{
            faq = categoryDetailBean.getFaq();
        }

        webView = (WebView)findViewById(R.id.webView);

        // Disable long press on WebView
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        webView.getSettings().setJavaScriptEnabled(true);
        // The FAQ markup is loaded as inline HTML with a null base URL; JavaScript enabled above
        // lets scripts in that markup run.
        webView.loadDataWithBaseURL(null,(faq), "text/html", "utf-8", null);
        // Transparent, so the layout's own background shows behind the FAQ text.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Empty; called from onCreate.
     */
    public void setActionListnersUpperView(){

    }

    /**
     * Each step adds or subtracts one unit price from totalAmmount rather than recomputing it, so
     * it matches quantity × price because loadDetail starts it at that product. Example: with
     * price "12.50", total "12.5" and quantity 1, plus gives quantity 2 and the sum 25.0 passed
     * through Common.toCents.
     */
    public  void setActionListnersDetailView(){
        detailPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantity++;
                detailTotalCount.setText(""+quantity);

                if (fromCartView){
                    totalAmmount = ""+ Common.toCents(Float.parseFloat(tempOrdersBeanLocal.getPrice())+ Float.parseFloat(totalAmmount));

                }else
                {
                    totalAmmount = ""+ Common.toCents(Float.parseFloat(categoryDetailBean.getPrice())+ Float.parseFloat(totalAmmount));

                }


                detailAddToCartButton.setText("ADD TO BASKET | TOTAL $"+totalAmmount);
            }
        });
        detailMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps quantity at 1 or more, and the total is reduced only when a unit
                // is actually removed.
                if(quantity > 1 ){
                    quantity--;
                    detailTotalCount.setText(""+quantity);

                    if (fromCartView){
                        totalAmmount = ""+ Common.toCents(Float.parseFloat(totalAmmount) - Float.parseFloat(tempOrdersBeanLocal.getPrice()));

                    }else
                    {
                        totalAmmount = ""+ Common.toCents(Float.parseFloat(totalAmmount) - Float.parseFloat(categoryDetailBean.getPrice()));
                    }
                    detailAddToCartButton.setText("ADD TO BASKET | TOTAL $"+totalAmmount);
                }
            }
        });
        detailAddToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs before the save below, so the badge shows the count as it was before this
                // add.
                cartItemCount();
                        if(fromCartView)
                        {
                            // Editing an existing entry: its amount and item count are overwritten
                            // with the current total and quantity and saved under its title, while
                            // the else branch removes the entry.
                            if (quantity > 0){

                                tempOrdersBeanLocal.setAmmount("Amount: $"+Double.parseDouble(totalAmmount));
                                tempOrdersBeanLocal.setItems(""+quantity);

                                SharedPrefencesGlobalBean.saveOrdersLocalObject(ActivityCategoryDetails_Cart.this,tempOrdersBeanLocal,tempOrdersBeanLocal.getTitle());
                            }else {
                                SharedPrefencesGlobalBean.removeOrdersObject(ActivityCategoryDetails_Cart.this, tempOrdersBeanLocal.getTitle());
                            }
                            if (fromServiceDetail){
                                finish();
                            }else{
                                Intent intent = new Intent(ActivityCategoryDetails_Cart.this, ActivityCart.class);
                                // With CLEAR_TOP, an ActivityCart already in the task is brought
                                // forward and the activities above it are closed, rather than a
                                // second basket screen being stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                setResult(RESULT_OK, intent);
                                startActivity(intent);
                                finish();
                            }
                        }else{

                            if (quantity >0){

                                // Entries are keyed by service title, so adding the same service
                                // again merges into its stored entry instead of creating a second
                                // one.
                                OrdersBeanLocal obj = SharedPrefencesGlobalBean.getOrdersLocalObject(ActivityCategoryDetails_Cart.this, categoryDetailBean.getTitle());

                                if (obj == null) {
                                    // First add of this service: copies every display field from
                                    // the service so the basket screen can reopen it later with
                                    // fromCartView set.
                                    OrdersBeanLocal newOrder = new OrdersBeanLocal();
                                    newOrder.setImage(categoryDetailBean.getImage());
                                    newOrder.setAmmount("Amount: $" + totalAmmount);
                                    newOrder.setService_id(categoryDetailBean.getId());
                                    newOrder.setItems("" + quantity);
                                    newOrder.setCategoryId(categoryDetailBean.getCategoryId());
                                    newOrder.setCategoryTitle(ServiceDetailView.title);
                                    newOrder.setFaq(categoryDetailBean.getFaq());
                                    newOrder.setDescription(categoryDetailBean.getDescription());
                                    newOrder.setShort_description(categoryDetailBean.getShort_description());
                                    newOrder.setPrice(categoryDetailBean.getPrice());
                                    newOrder.setTitle(categoryDetailBean.getTitle());
                                    SharedPrefencesGlobalBean.saveOrdersLocalObject(ActivityCategoryDetails_Cart.this, newOrder, categoryDetailBean.getTitle());
                                } else {

                                    // The regex drops every character that is not a digit or dot,
                                    // plus any dot not followed by a digit, leaving the bare
                                    // number; for example "Amount: $25.50" becomes "25.50" and
                                    // "Items :3." becomes "3".
                                    float items = Float.valueOf( obj.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
                                    float ammount = Float.valueOf(obj.getAmmount().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));


                                    // Merging adds this visit's quantity and total to what was
                                    // stored: 2 items at "Amount: $25.0" plus quantity 1 and total
                                    // "12.5" gives 3 items and toCents(37.5).
                                    items = items + quantity;
                                    ammount = Common.toCents(ammount + Float.parseFloat(totalAmmount));



                                    obj.setImage(categoryDetailBean.getImage());
                                    obj.setAmmount("Amount: $" + ammount);
                                    // Stored with an "Items :" prefix, which the digit-and-dot
                                    // stripping removes again on the next merge or load.
                                    obj.setItems("Items :" + items);
                                    obj.setCategoryId(categoryDetailBean.getCategoryId());
                                    obj.setFaq(categoryDetailBean.getFaq());
                                    obj.setDescription(categoryDetailBean.getDescription());
                                    obj.setShort_description(categoryDetailBean.getShort_description());
                                    obj.setTitle(categoryDetailBean.getTitle());
                                    SharedPrefencesGlobalBean.saveOrdersLocalObject(ActivityCategoryDetails_Cart.this, obj, categoryDetailBean.getTitle());


                                }


                                // Coming from the service list returns there; otherwise the basket
                                // screen is opened on top of this one.
                                if (fromServiceDetail){
                                    finish();
                                }else {
                                    Intent intent = new Intent(ActivityCategoryDetails_Cart.this, ActivityCart.class);
                                    startActivity(intent);
                                }
                            }
                        }

            }
        });

    }

    /**
     * Sets the header title from the active source, wires the cart icon to open ActivityCart and
     * makes the back icon act like the system back button.
     */
    public void initNavBar(){

        TextView tv = (TextView)findViewById(R.id.headerTitle);

        if (fromCartView){
            tv.setText(tempOrdersBeanLocal.getTitle());
        }else {
            tv.setText(categoryDetailBean.getTitle());
        }

        ImageView btn_cart = ((ImageView)findViewById(R.id.btn_cart));
        // The view with id btn_signout serves as the back button on this screen.
        ImageView btn_back = ((ImageView)findViewById(R.id.btn_signout));

        btn_cart.setImageResource(R.drawable.navcartl);
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityCategoryDetails_Cart.this, ActivityCart.class));
            }
        });
        btn_back.setImageResource(R.drawable.navbackl);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Fills title, description, price line and count from the active source and sets the starting
     * total shown on the add button. From the basket, items "2" and price "12.50" give quantity 2
     * and toCents(25.0); from the service list, quantity stays 1 and the total is the price plus
     * the initial "0.00".
     */
    public void loadDetail(){

        if (fromCartView){

            // Uses the same digit-and-dot stripping as the merge, so a stored "Items :3.0" still
            // parses.
            float items = Float.valueOf( tempOrdersBeanLocal.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
            float price = Float.valueOf( tempOrdersBeanLocal.getPrice().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));

            // The cast drops any fraction, so 3.0 becomes 3.
            quantity = (int)items;
            totalAmmount = ""+ Common.toCents(items*price);
            detailAddToCartButton.setText("ADD TO BASKET | TOTAL $"+totalAmmount);

            detailTitle.setText(tempOrdersBeanLocal.getTitle());
            detailDescription.setText(tempOrdersBeanLocal.getDescription());
            detailPrice.setText("$"+tempOrdersBeanLocal.getPrice() + " / "+tempOrdersBeanLocal.getTitle());
            detailTotalCount.setText(quantity+"");


        }else {
            Log.d("TAG","from cat");

            detailTitle.setText(categoryDetailBean.getTitle());
            detailDescription.setText(categoryDetailBean.getDescription());
            detailPrice.setText("$"+categoryDetailBean.getPrice() + " / "+categoryDetailBean.getTitle());

            detailTotalCount.setText(1+"");
            // Not passed through Common.toCents, so the first total shows Float's own formatting,
            // for example "12.5" for price "12.50".
            totalAmmount = ""+ (Float.parseFloat(categoryDetailBean.getPrice()) + Float.parseFloat(totalAmmount));
            detailAddToCartButton.setText("ADD TO BASKET | TOTAL $"+totalAmmount);

        }


    }

}
