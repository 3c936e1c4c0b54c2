/*
 * Fills a list row for each service of a category with its title, description, a price line and an
 * image that Picasso fetches from the server's services folder. Each row is bound once, when it is
 * inflated, from the bean at its position in serviceTypesArray.
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.CategoryDetailBean;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.R;

public class CustomServiceDetailAdapter extends ArrayAdapter<CategoryDetailBean> {

    /**
     * List from the constructor; getView reads the bean for each position straight from it.
     */
    ArrayList<CategoryDetailBean> serviceTypesArray;
    Context context;
    public static String title;

    public CustomServiceDetailAdapter(Context context, int resource, ArrayList<CategoryDetailBean> objects) {
        super(context, resource, objects);
        this.context = context;
        this.serviceTypesArray = objects;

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
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout parameters are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.swipe_test_layout_swipe_delete, null);

            TextView serviceDetailTitle = (TextView) convertView.findViewById(R.id.serviceDetailTitle);
            TextView serviceDetailDescription = (TextView) convertView.findViewById(R.id.serviceDetailDescription);
            TextView serviceDetailPrice = (TextView) convertView.findViewById(R.id.serviceDetailPrice);
            final TextView tv_add_item = (TextView) convertView.findViewById(R.id.tv_item_count);
            ImageView serviceDetailImage = (ImageView) convertView.findViewById(R.id.serviceDetailImage);
            ImageView btn_add_item = (ImageView) convertView.findViewById(R.id.btn_add_item);
            ImageView btn_rem_item = (ImageView) convertView.findViewById(R.id.btn_rem_item);

            CategoryDetailBean serviceDetailBean = serviceTypesArray.get(position);
            serviceDetailTitle.setText(serviceDetailBean.getTitle());
            Log.e("des","" +serviceDetailBean.getDescription());

            serviceDetailDescription.setText(serviceDetailBean.getDescription());
            // The price line joins price and title, so price "4" with title "Shirt" shows
            // "$4/Shirt".
            serviceDetailPrice.setText("$" + serviceDetailBean.getPrice() + "/" + serviceDetailBean.getTitle());
            // The path is IMAGE_URL plus "services/" plus the bean's image name; Picasso fills the
            // view after this method has returned.
            Picasso.with(context)
                    .load(GlobalsBean.IMAGE_URL + "services/" + serviceDetailBean.getImage())
                    .into(serviceDetailImage);


            btn_add_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            btn_rem_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }
}
