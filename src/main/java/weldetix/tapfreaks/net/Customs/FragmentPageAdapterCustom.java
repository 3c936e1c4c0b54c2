/*
 * Serves tab pages from four parallel lists that addFragment fills, and builds each tab's custom
 * view with its title and icon, drawing the first tab as selected. The lists are static, so every
 * instance shares them. Pages added through one adapter appear in all of them, and a new adapter
 * that adds its pages again appends after the old ones.
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import weldetix.tapfreaks.net.R;

public class FragmentPageAdapterCustom extends FragmentStatePagerAdapter {
    private Context mContext;
    public static List<String> mFragmentTitles = new ArrayList<>();
    public static List<Integer> mFragmentIcons = new ArrayList<>();
    public static List<Integer> mFragmentIconsSelected = new ArrayList<>();
    public static List<Fragment> mFragments = new ArrayList<>();


    public FragmentPageAdapterCustom(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
    }

    /**
     * Appends to all four lists at one shared index; pages must be added before the pager reads
     * getCount.
     */
    public void addFragment(Fragment fragment, String title, int iconId, int iconIdSelected) {
        mFragments.add(fragment);
        mFragmentTitles.add(title);
        mFragmentIcons.add(iconId);
        mFragmentIconsSelected.add(iconIdSelected);


    }

    @Override
    public Fragment getItem(int position) {

        return mFragments.get(position);
    }

    @Override
    public int getCount() {

        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitles.get(position);
    }

    public View getTabView(int position) {
        // Inflated without a parent; position must be below the number of pages added.
        View v = LayoutInflater.from(mContext).inflate(R.layout.tabbar_view, null);
        TextView textView = (TextView) v.findViewById(R.id.tabText);
        ImageView imageView = (ImageView) v.findViewById(R.id.tabImage);
        textView.setText(mFragmentTitles.get(position));
        imageView.setImageResource(mFragmentIcons.get(position));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The first tab starts out selected
        if (position == 0) {
            // Only position 0 gets the selected icon and the HomeBackground text color here; other
            // tabs keep the normal icon and the layout's text color.
            imageView.setImageResource(mFragmentIconsSelected.get(position));
            textView.setTextColor(mContext.getResources().getColor(R.color.HomeBackground));
            v.setSelected(true);

        }

        return v;
    }

}
