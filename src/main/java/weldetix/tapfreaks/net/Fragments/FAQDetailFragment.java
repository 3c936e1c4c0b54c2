/*
 * Lists the questions and answers for one FAQ topic. onCreateView starts a background fetch from
 * the faqs endpoint when the network is available; otherwise it only shows a toast and leaves the
 * list empty. The task fills two static lists in SupportBean with titles and descriptions at
 * matching indexes, then hands both to a list adapter on the UI thread. The topic sent is
 * SupportBean.faqCat at the index held in Params.faqPos, so that index must be set before this
 * fragment's view is created.
 */
package weldetix.tapfreaks.net.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SupportBean;
import weldetix.tapfreaks.net.Customs.CustomSupportArrayAdapter;
import weldetix.tapfreaks.net.R;
import weldetix.tapfreaks.net.helper.JSONParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQDetailFragment extends Fragment {

    public View rootView;
    ListView listView;
    RelativeLayout loadingPanel;
    /**
     * title and desc are overwritten for each entry, so after loading they hold the last FAQ's
     * values.
     */
    String title = null;
    String desc = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq_detials, container, false);
        this.rootView = rootView;
        this.listView = rootView.findViewById(R.id.supportListView);
        loadingPanel = rootView.findViewById(R.id.loadingPanel);
        if (GlobalsBean.isNetworkAvailable(getContext())) {
            loadingPanel.setVisibility(View.VISIBLE);
            // Calling for server Response
            new loadFaqs().execute(GlobalsBean.SERVICE_URL + "faqs");
        } else {

            Toast.makeText(getContext(), "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();

        }

        return rootView;
    }

    private class loadFaqs extends AsyncTask<String, Integer, String> {

        JSONObject json;

        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both shared lists are cleared on the UI thread before the fetch, so a failed load
            // leaves them empty rather than showing the previous topic.
            loadingPanel.setVisibility(View.VISIBLE);
            SupportBean.faqQuestions.clear();
            SupportBean.faqAnswers.clear();

        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            // An out-of-range faqPos throws ArrayIndexOutOfBoundsException here, on the background
            // thread.
            requestParams.add(new BasicNameValuePair("topic_id", SupportBean.faqCat[weldetix.tapfreaks.net.helper.Params.faqPos]));
            json = jParser.makeHttpRequest(params[0], "GET", requestParams);

            try {
                json = new JSONObject(json.toString());
                String status = json.getString("status");
                if (status.equalsIgnoreCase("success")) {


                    JSONArray jsonArray = json.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        title = jsonArray.getJSONObject(i).getString("title");
                        desc = jsonArray.getJSONObject(i).getString("faq_description");
                        Log.d("TAG", title);

                        // Question and answer are added in the same step, so index i in both lists
                        // belongs to the same FAQ and the two lists passed to the adapter stay
                        // aligned.
                        SupportBean.faqQuestions.add(title);
                        SupportBean.faqAnswers.add(desc);
                    }
                } else {
                    GlobalsBean.showAlert(getContext(), json.getString("reason"));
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
            // The adapter is set even after a failed or non-success response, which then shows an
            // empty list.
            loadingPanel.setVisibility(View.GONE);
            CustomSupportArrayAdapter faqAdapter = new CustomSupportArrayAdapter(getContext(), R.layout.custom_support_list, SupportBean.faqQuestions, SupportBean.faqAnswers);
            listView.setAdapter(faqAdapter);
        }
    }

}
