/*
 * Supplies pager pages, one per category in the list given to the constructor, each showing the
 * category image with its title and starting price. instantiateItem inflates and adds a page, and
 * the Picasso callback fills its text once the image arrives. A tap with network available
 * disables the page, shows the loading panel found in rootView, stores the title in
 * ServiceDetailView and calls getServiceDetail. That method rebuilds the static
 * ServiceDetailView.serviceList from the JSON reply and opens ServiceDetailView, or shows an
 * alert, and on both request outcomes it first hides the panel and re-enables the page.
 */
package weldetix.tapfreaks.net.CardView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.CardViewBean;
import weldetix.tapfreaks.net.Beans.CategoriesBean;
import weldetix.tapfreaks.net.Beans.CategoryDetailBean;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.R;
import weldetix.tapfreaks.net.ServiceDetailView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Backing list: its size is the page count and pages index it by position, so a change to it
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<CategoriesBean> categoriesBeenArray;
    /**
     * Layout that holds the loadingPanel view shown on tap and hidden in getServiceDetail's
     * callback; it must contain that id.
     */
    private View rootView;
    private ArrayList<CardViewBean> data;


    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public HorizontalPagerAdapter(Context context, ArrayList<CategoriesBean> categoriesBeenArray, View rootView) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.categoriesBeenArray = categoriesBeenArray;
        this.rootView = rootView;

    }

    @Override
    public int getCount() {
        return categoriesBeenArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a view matches only its own
        // key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated with attachToRoot false because the view is added to the container explicitly
        // before it is returned.
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);

        final CategoriesBean categoriesBean = categoriesBeenArray.get(position);
        final RelativeLayout linearLayoutCardView = (RelativeLayout) itemView.findViewById(R.id.linearLayoutCardView);
        final ImageView cardViewImage = (ImageView) itemView.findViewById(R.id.cardViewImage);
        final TextView cardViewTitle = (TextView) itemView.findViewById(R.id.cardViewTitle);
        final TextView cardViewPrice = (TextView) itemView.findViewById(R.id.cardViewPrice);

        // The font is loaded from assets for each new page but applied only once the image has
        // arrived.
        final Typeface tf = Typeface.createFromAsset(mContext.getAssets(),"fonts/Anydore.otf");

        // Card content stays hidden until its image has loaded
        linearLayoutCardView.setVisibility(View.INVISIBLE);


        // URL is the global image base plus "categories/" plus the category's image name. On
        // success the card is shown and its text filled; onError does nothing, so the card stays
        // invisible.
        Picasso.with(mContext).load(GlobalsBean.IMAGE_URL + "categories/" + categoriesBean.getImage()).into(cardViewImage,new Callback() {
            @Override
            public void onSuccess() {
                linearLayoutCardView.setVisibility(View.VISIBLE);
                cardViewTitle.setTypeface(tf);
                cardViewTitle.setText(categoriesBean.getTitle());
                // A start_from of "12" renders as "Starting from $12", with "$12" in orange
                // (#ff6f07).
                cardViewPrice.setText(Html.fromHtml("Starting from <font color=\"" + "#ff6f07"+ "\">$" + categoriesBean.getStart_from() + "</font>"));
            }

            @Override
            public void onError() {

            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Without network only a toast appears; the page stays enabled and nothing is
                // fetched.
                if(GlobalsBean.isNetworkAvailable(mContext)){
                    // Blocks repeat taps on this page until getServiceDetail's callback re-enables
                    // it.
                    view.setEnabled(false);
                    rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                    // The title reaches ServiceDetailView through a static field, because the
                    // activity is started later with no extras.
                    ServiceDetailView.title = categoriesBean.getTitle();
                    getServiceDetail(categoriesBean.getId(), view);

                }else{
                    Toast.makeText(mContext, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The pager needs the page inside the container, and the same view is returned as the key
        // that isViewFromObject compares.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    /**
     * Requests one category's services with source_id=1 and handles the reply asynchronously; view
     * is the page the click handler disabled.
     */
    public void getServiceDetail(String category_id, final View view) {

        Log.e("url",GlobalsBean.SERVICE_URL + "services/?source_id=1&cat_id=" + category_id);

        HttpAgent.get(GlobalsBean.SERVICE_URL + "services/?source_id=1&cat_id=" + category_id).goString(new StringCallback() {

            @Override
            protected void onDone(boolean success, String responseString) {
                if (success) {
                    try {
                        // The panel is hidden and the page re-enabled before parsing, so a
                        // JSONException below still leaves the page usable.
                        rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                        view.setEnabled(true);
                        Log.e("value=", responseString + " success" + success);
                        JSONObject json = new JSONObject(responseString);
                        // Only a status equal to "success", in any case, leads to parsing; any
                        // other status shows the server's reason.
                        if (json.getString("status").equalsIgnoreCase("success")) {
                            Log.d("TAG", json + "");
                            // A fresh list replaces the static one shared with ServiceDetailView,
                            // so no services from an earlier category remain.
                            ServiceDetailView.serviceList =  new ArrayList<>();
                            ServiceDetailView.serviceList.clear();
                            JSONArray jsonMainNode = json.getJSONArray("data");
                            Log.d("TAG", jsonMainNode + "length=" + jsonMainNode.length());

                            // Process each service
                            Log.d("length", "length=" + jsonMainNode.length());
                            // Every field is read with getString, so a service missing any key
                            // throws JSONException: the loop stops, the reply error alert is
                            // shown, and the activity is not started.
                            for (int i = 0; i < jsonMainNode.length(); i++) {
                                JSONObject childJSONObject = jsonMainNode.getJSONObject(i);
                                CategoryDetailBean bean = new CategoryDetailBean();
                                bean.setId(childJSONObject.getString("id"));
                                bean.setTitle(childJSONObject.getString("title"));
                                bean.setImage(childJSONObject.getString("image"));
                                bean.setCategoryId(childJSONObject.getString("category_id"));
                                bean.setMin_qty(childJSONObject.getString("min_qty"));
                                bean.setDescription(childJSONObject.getString("description"));
                                bean.setShort_description(childJSONObject.getString("short_description"));
                                bean.setFaq(childJSONObject.getString("faq"));
                                bean.setPrice(childJSONObject.getString("price"));
                                bean.setDry_cleaning(childJSONObject.getString("dry_cleaning"));
                                bean.setIroning(childJSONObject.getString("ironing"));
                                bean.setLaundering(childJSONObject.getString("laundering"));
                                bean.setWashing_n_ironing(childJSONObject.getString("washing_n_ironing"));
                                bean.setStatus(childJSONObject.getString("status"));
                                ServiceDetailView.serviceList.add(bean);

                                Log.e("des", childJSONObject.getString("description")+ "dess=" + childJSONObject.getString("short_description"));
                            }


                            // The activity opens only if at least one service was parsed; an empty
                            // data array shows the reply's reason instead.
                            if (ServiceDetailView.serviceList.size() > 0) {
                                Intent i = new Intent(mContext, ServiceDetailView.class);
                                // NEW_TASK lets the start succeed when mContext is not an
                                // Activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(i);
                            } else {
                                GlobalsBean.showAlert(json.getString("reason"));
                            }


                        } else {
                            GlobalsBean.showAlert(json.getString("reason"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("error", "", e);
                        GlobalsBean.showAlert(GlobalsBean.REPLY_ERROR);
                    }
                } else {
                    // A failed request gets the same panel and page restore as a successful one,
                    // plus a toast.
                    rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                    view.setEnabled(true);
                    Toast.makeText(mContext,"Somthing went wrong please try again",Toast.LENGTH_SHORT).show();
                }
            }


        });


    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so changed categories are always redrawn.
        return POSITION_NONE;
    }
}
