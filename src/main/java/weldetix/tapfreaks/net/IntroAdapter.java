/*
 * Supplies one ViewPager page per drawable resource ID in the given list, each page inflated from
 * the slide layout with its image showing that drawable.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class IntroAdapter extends PagerAdapter{

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Integer> images;

    /**
     * The list reference is kept as passed, so getCount follows its current size.
     */
    public IntroAdapter(Context context,ArrayList<Integer> images) {
        this.context = context;
        this.images=images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slide, view, false);

        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        // The resource is set directly and then loaded again into the same view through Picasso.
        imageView.setImageResource(images.get(position));
        Picasso.with(context)
                .load(images.get(position))
                .into(imageView);
        // The inflated layout is both added to the container and returned as the page key;
        // isViewFromObject matches it by equality, and destroyItem removes that same view.
        view.addView(imageLayout, 0);
        return imageLayout;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
