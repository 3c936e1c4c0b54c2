/*
 * Renders a list of FAQ category names, one row each, showing the name with an icon. The icon is
 * picked by comparing the name, ignoring case, with four known category names. The names come from
 * the list passed to the four-argument constructor, which also sizes the list through
 * ArrayAdapter.
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import weldetix.tapfreaks.net.R;

public class AdapterFAQCategory extends ArrayAdapter<String> {
    Context context;
    ArrayList<String> items;
    ArrayList<String> item_ans;
    /**
     * Leaves context and items unset, and getView reads both, so rows come only from adapters
     * built with the four-argument constructor.
     */
    public AdapterFAQCategory(Context context, int resource) {
        super(context, resource);
    }
    /**
     * items also goes to ArrayAdapter, so getCount follows its size.
     */
    public AdapterFAQCategory(Context context, int resource, ArrayList<String> items,ArrayList<String> item_ans) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        this.item_ans = item_ans;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_support_list, null);

            TextView supportTitle, txt_detail;
            ImageView iv_logo;
            supportTitle = (TextView) convertView.findViewById(R.id.supportTitle);
            txt_detail = (TextView) convertView.findViewById(R.id.tv_answer);
            iv_logo = (ImageView)convertView.findViewById(R.id.iv_logo);
            supportTitle.setText(items.get(position));

            // A name outside the four matched ones keeps the image the layout declares; "Payments"
            // matches "payments" and gets the payment icon.
            if(items.get(position).equalsIgnoreCase("other")){
                iv_logo.setImageResource(R.drawable.faq_logo_other);
            }
            if(items.get(position).equalsIgnoreCase("payments")){
                iv_logo.setImageResource(R.drawable.faq_logo_payment);
            }
            if(items.get(position).equalsIgnoreCase("pickup and drop off")){
                iv_logo.setImageResource(R.drawable.faq_logo_pick);
            }
            if(items.get(position).equalsIgnoreCase("products and services")){
                iv_logo.setImageResource(R.drawable.faq_logo_product);
            }

        }
        return convertView;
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
