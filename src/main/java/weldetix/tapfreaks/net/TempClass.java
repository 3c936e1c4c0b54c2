/*
 * Lists the FAQ entries for one support topic, with a back icon and a cart icon that shows the
 * cart's item count. If a network is available, onCreate starts the loadFaqs task on the faqs
 * service; otherwise it only shows a toast and the list stays empty. The task clears the static
 * question and answer lists in SupportBean on the UI thread, fills them in the background from the
 * reply, and binds them to the list in onPostExecute. onResume recounts the badge from the locally
 * stored orders.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.SupportBean;
import weldetix.tapfreaks.net.Customs.CustomSupportArrayAdapter;
import weldetix.tapfreaks.net.helper.JSONParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempClass extends AppCompatActivity {
    Context context;
    ListView listView;

    RelativeLayout loadingPanel;
    ImageView topLeftIcon,btn_cart;
    /**
     * Written by loadFaqs on its background thread; after a load they hold the last entry's title
     * and description.
     */
    String title,desc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp_class);
        context = this;
        listView = (ListView) findViewById(R.id.supportListView);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        topLeftIcon = (ImageView) findViewById(R.id.btn_signout);
        btn_cart = (ImageView) findViewById(R.id.btn_cart);
        // The sign-out icon view is reused as a back button by swapping its image.
        topLeftIcon.setImageResource(R.drawable.navbackl);
        topLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, ActivityCart.class);

                startActivity(i);
            }
        });
        if(GlobalsBean.isNetworkAvailable(context)) {
            new loadFaqs().execute(GlobalsBean.SERVICE_URL + "faqs");
        }
        else
        {
            Toast.makeText(context,"Please Check your internet Connection and try again",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on every resume so the badge reflects changes made in ActivityCart.
        cartItemCount();
    }

    public void cartItemCount() {
        // Any exception, such as a count that has no digits or is null, is swallowed before
        // setText, so the badge keeps its previous text.
        try {

            ArrayList<OrdersBeanLocal> ordersLocal = SharedPrefencesGlobalBean.getAllOrdersObject(context);
            int items = 0;

            // With orders present the badge is shown; otherwise the badge and the voucher field
            // are hidden and the count text becomes 0.
            if(ordersLocal.size()>0) {
                findViewById(R.id.rl_item_count).setVisibility(View.VISIBLE);

                for (int i = 0; i < ordersLocal.size(); i++) {
                    String itemCount = ordersLocal.get(i).getItems();
                    // Removes every run of characters other than digits and dots, and any dot not
                    // followed by a digit. For example, 2.5 kg. becomes 2.5, and 3 items becomes
                    // 3.
                    String finalitems = itemCount.replaceAll("[^\\d.]+|\\.(?!\\d)", "");
                    // The cast truncates, so 2.5 adds 2; an empty string makes parseFloat throw
                    // NumberFormatException.
                    items += (int) Float.parseFloat(finalitems);
                }
            }
            else
            {
                findViewById(R.id.rl_item_count).setVisibility(View.GONE);
                findViewById(R.id.et_voucher_code).setVisibility(View.GONE);
            }

            ((TextView)findViewById(R.id.tv_item_count)).setText(""+items);

        } catch (Exception e) {
        }
    }


    //webservice call to load faqs
    private class loadFaqs extends AsyncTask<String,Integer,String>{
        /**
         * Each task instance gets its own parser.
         */
        JSONParser jParser = new JSONParser();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPanel.setVisibility(View.VISIBLE);
            // Clearing before the fetch keeps a reload from appending to the entries of an earlier
            // load.
            SupportBean.faqQuestions.clear();
            SupportBean.faqAnswers.clear();
        }
        JSONObject json;
        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // topic_id is read from faqCat at Params.faqPos, which must be a valid index when this
            // screen opens.
            params.add(new BasicNameValuePair("topic_id", SupportBean.faqCat[weldetix.tapfreaks.net.helper.Params.faqPos]));
            // Getting JSON from URL
            json = jParser.makeHttpRequest(strings[0], "GET", params);
            try {
                // If makeHttpRequest returned null, toString throws NullPointerException, which
                // the catch below handles.
                json = new JSONObject(json.toString());
                String status = json.getString("status");
                // On a non-success status no entries are added, so the adapter is later built over
                // empty lists.
                if (status.equalsIgnoreCase("success")) {
                    JSONArray dataArray = json.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        title = dataArray.getJSONObject(i).getString("title");
                        desc = dataArray.getJSONObject(i).getString("faq_description");
                        Log.d("TAG", title);
                        SupportBean.faqQuestions.add(title);
                        SupportBean.faqAnswers.add(desc);
                    }
                } else {
                    GlobalsBean.showAlert(context,json.getString("reason"));
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                GlobalsBean.showAlert(context, GlobalsBean.REPLY_ERROR);
            }
            // The result is always null; onPostExecute does not use its argument.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after the background work, so the adapter is built over the
            // filled lists, or empty ones after an error.
            loadingPanel.setVisibility(View.GONE);
            CustomSupportArrayAdapter faqAdapter = new CustomSupportArrayAdapter(context, R.layout.custom_support_list_arrow, SupportBean.faqQuestions,SupportBean.faqAnswers);
            listView.setAdapter(faqAdapter);
        }
    }
}
