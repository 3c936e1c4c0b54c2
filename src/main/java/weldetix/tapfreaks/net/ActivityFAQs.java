/*
 * Loads the FAQ entries for the chosen support topic from the server and lists them. onCreate
 * checks connectivity and starts the loadFaqs task against the "faqs" endpoint. The task clears
 * SupportBean.faqQuestions and faqAnswers, fills them from the reply on a background thread, then
 * binds them to the list through CustomSupportArrayAdapter. Without a connection only a toast is
 * shown and the list stays empty.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SupportBean;
import weldetix.tapfreaks.net.Customs.CustomSupportArrayAdapter;
import weldetix.tapfreaks.net.helper.JSONParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFAQs extends AppCompatActivity{

    Context context;
    RelativeLayout loadingPanel;



    ListView listView;
    /**
     * Scratch values for the entry being parsed, overwritten on each pass of the loop.
     */
    String title,desc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        context = this;



        listView = (ListView)findViewById(R.id.supportListView);

        loadingPanel = (RelativeLayout)findViewById(R.id.loadingPanel);


        if (GlobalsBean.isNetworkAvailable(context)){
            new loadFaqs().execute(GlobalsBean.SERVICE_URL+"faqs");
        }else
            Toast.makeText(context,"Please Check your internet Connection and try again",Toast.LENGTH_SHORT).show();

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background fetch, showing the
     * loading panel before it and hiding it and binding the list after it.
     */
    private class loadFaqs extends AsyncTask<String,Integer,String> {

        JSONParser jParser = new JSONParser();
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPanel.setVisibility(View.VISIBLE);
            // Cleared before each load so a reload replaces the entries rather than appending to
            // them.
            SupportBean.faqQuestions.clear();
            SupportBean.faqAnswers.clear();
        }

        @Override
        protected String doInBackground(String... params) {


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // topic_id comes from SupportBean.faqCat at index Params.faqPos, so faqPos must hold a
            // valid index before this screen opens.
            nameValuePairs.add(new BasicNameValuePair("topic_id",SupportBean.faqCat[weldetix.tapfreaks.net.helper.Params.faqPos]));



            json = jParser.makeHttpRequest(params[0],"GET",nameValuePairs);
            try {
                // a failed request or a reply that isn't JSON leaves json null: that fails here as a JSONException
                json = new JSONObject(String.valueOf(json));
                // Expected reply: "status" equal to "success" in any case, with a "data" array of
                // objects holding "title" and "faq_description"; any other status carries its
                // message in "reason".
                if (json.getString("status").equalsIgnoreCase("success")){

                     JSONArray jsonArray = json.getJSONArray("data");

                    for (int i = 0 ; i< jsonArray.length(); i++){

                        title = jsonArray.getJSONObject(i).getString("title");
                        desc = jsonArray.getJSONObject(i).getString("faq_description");

                        Log.d("TAG",title);

                        // Appended in pairs so index i of each list belongs to the same entry.
                        SupportBean.faqQuestions.add(title);
                        SupportBean.faqAnswers.add(desc);

                    }

                }else{
                    GlobalsBean.showAlert(context,json.getString("reason"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                GlobalsBean.showAlert(context, GlobalsBean.REPLY_ERROR);
            }

            // The result is unused; onPostExecute reads the shared lists instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingPanel.setVisibility(View.GONE);
                // Built even when parsing failed, so an error leaves an empty list with the
                // loading panel hidden.
                CustomSupportArrayAdapter customSupportArrayAdapter = new CustomSupportArrayAdapter
                        (context,R.layout.custom_support_list,SupportBean.faqQuestions
                                ,SupportBean.faqAnswers);
            listView.setAdapter(customSupportArrayAdapter);

        }
    }
}
