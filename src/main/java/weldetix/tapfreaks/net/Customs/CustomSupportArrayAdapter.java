/*
 * Shows each support question with its answer, which is hidden or shown by tapping the row; the
 * same tap swaps the down arrow for the up arrow. Questions and answers come from two lists
 * matched by index, so the answer list must be at least as long as the question list. The open or
 * closed state is kept only in the row's own views.
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import weldetix.tapfreaks.net.R;

public class CustomSupportArrayAdapter extends ArrayAdapter<String> {

    ArrayList<String> items;
    /**
     * Answer for the question at the same index in items.
     */
    ArrayList<String> item_ans;
    Context context;

    /**
     * Sets neither the context nor the lists, so getView cannot build rows for an adapter made
     * this way.
     */
    public CustomSupportArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public CustomSupportArrayAdapter(Context context, int resource, ArrayList<String> objects, ArrayList<String> answer_list) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        this.item_ans = answer_list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_support_list_arrow, null);
            TextView supportTitle = (TextView) convertView.findViewById(R.id.supportTitle);
            final TextView tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
            final ImageView iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
            final ImageView iv_up = (ImageView) convertView.findViewById(R.id.iv_up);

            final RelativeLayout rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            final RelativeLayout rl_answer = (RelativeLayout) convertView.findViewById(R.id.rl_answer);
            supportTitle.setText(items.get(position));
            tv_answer.setText(item_ans.get(position));
            // Toggle the answer and the arrow icons on tap
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap opens the answer only if the layout starts rl_answer as GONE;
                    // otherwise it closes it.
                    if (rl_answer.getVisibility() == View.GONE) {
                        rl_answer.setVisibility(View.VISIBLE);
                        iv_up.setVisibility(View.VISIBLE);
                        iv_down.setVisibility(View.GONE);

                    } else {
                        rl_answer.setVisibility(View.GONE);
                        iv_up.setVisibility(View.GONE);
                        iv_down.setVisibility(View.VISIBLE);

                    }

                }
            });

        }

        return convertView;
    }
}
