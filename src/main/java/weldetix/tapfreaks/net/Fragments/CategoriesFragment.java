/*
 * Shows product categories as cards in an infinitely cycling horizontal pager. onCreateView
 * inflates the layout, finds the pager and at once builds its adapter from the category list held
 * statically in HomeView, so the cards reflect whatever that list holds at that moment. The nested
 * AsyncTask fetches categories from a given URL and appends each to this class's static
 * categoriesBeenArray. It then rebuilds the pager adapter on the UI thread and hides the loading
 * panel when the first tab is selected.
 */
package weldetix.tapfreaks.net.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.CategoriesBean;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.CardView.HorizontalPagerAdapter;
import weldetix.tapfreaks.net.HomeView;
import weldetix.tapfreaks.net.R;
import weldetix.tapfreaks.net.helper.JSONParser;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment {
    /**
     * Shared static list the loading task appends to; nothing here clears it, so repeated loads
     * add entries after the earlier ones.
     */
    public static ArrayList<CategoriesBean> categoriesBeenArray;
    public View rootView;
    public HorizontalInfiniteCycleViewPager infiniteCycleViewPager = null;

    RelativeLayout loadingPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        this.rootView = rootView;
        loadingPanel = rootView.findViewById(R.id.loadingPanel);

        // If the view with this id has another type the cast throws; the exception text is toasted
        // and the field stays null.
        try {
            this.infiniteCycleViewPager = (HorizontalInfiniteCycleViewPager) rootView.findViewById(R.id.hicvp);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
        setCardViewData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setCardViewData() {

        setCardsView();
    }

    /**
     * Each call builds a fresh adapter over HomeView.categoriesBeenArray and passes the root view
     * along; any exception, such as from a null pager, is only printed and leaves the pager as it
     * was.
     */
    public void setCardsView() {

        try {
            this.infiniteCycleViewPager.setAdapter(new HorizontalPagerAdapter(getActivity().getApplicationContext(), HomeView.categoriesBeenArray, rootView));
            infiniteCycleViewPager.setInterpolator(new FastOutLinearInInterpolator());
            infiniteCycleViewPager.setHorizontalScrollBarEnabled(true);
            infiniteCycleViewPager.setScrollDuration(400);
            infiniteCycleViewPager.setClipChildren(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class loadCategories extends AsyncTask<String, Integer, String> {

        JSONObject json;
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("TAG", "loading categories");
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            // The request blocks this background thread; params[0] is the full URL and no query
            // parameters are sent.
            json = jParser.makeHttpRequest(params[0], "GET", requestParams);
            Log.d("TAG", json.toString());

            try {
                // Each data entry must carry id, title, image and start_from; a missing key
                // throws, ends the loop and keeps the entries already added.
                JSONObject jsonObject = new JSONObject(json.toString());
                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("success")) {


                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        CategoriesBean categoriesBean = new CategoriesBean();
                        categoriesBean.setId(object.getString("id"));
                        categoriesBean.setTitle(object.getString("title"));
                        categoriesBean.setImage(object.getString("image"));
                        categoriesBean.setStart_from(object.getString("start_from"));
                        categoriesBeenArray.add(categoriesBean);

                    }
                } else {

                    GlobalsBean.showAlert(getActivity(), jsonObject.getString("reason"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the UI thread after the fetch, rebuilding the adapter so the pager picks up
            // the current data.
            setCardsView();

            // The panel is hidden only while the first tab is selected; on other tabs it keeps its
            // current visibility.
            if (HomeView.tabLayout.getSelectedTabPosition() == 0)
                loadingPanel.setVisibility(View.GONE);
        }
    }

}
