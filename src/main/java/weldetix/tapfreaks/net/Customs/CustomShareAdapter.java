/*
 * Shows share images in a grid, each cell a square of half the screen width less 8 pixels. Every
 * position has its own view type, so a recycled view only comes back to the position it was built
 * for, and getView binds a cell only when it inflates it.
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import weldetix.tapfreaks.net.R;
import weldetix.tapfreaks.net.helper.Utilities;

public class CustomShareAdapter extends ArrayAdapter<Drawable> {

    ArrayList<Drawable> shareImages;
    Context context;
    Utilities utils;
    int width;

    public CustomShareAdapter(Context context, int resource, ArrayList<Drawable> objects) {
        super(context, resource, objects);
        this.context = context;
        this.shareImages = objects;
        utils = new Utilities(context);
        // Screen width is read once here, and every cell is sized from this stored value.
        width = utils.getScreenWidth();
        Log.d("TAG", "" + width);
    }

    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_share_grid, null);

            ImageView shareImage = (ImageView) convertView.findViewById(R.id.shareImage);
            // Integer division: a width of 1080 gives cells of 532 by 532 pixels, and an odd width
            // of 1081 gives the same.
            shareImage.getLayoutParams().width = (width / 2) - 8;

            shareImage.getLayoutParams().height = (width / 2) - 8;

            shareImage.setImageDrawable(shareImages.get(position));

        }
        return convertView;
    }
}
