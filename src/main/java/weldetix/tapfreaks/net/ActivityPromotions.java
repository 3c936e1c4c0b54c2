/*
 * Shows the backend's promotions in a vertical list. The screen starts with an empty adapter and,
 * if a network is up, asks the promotions endpoint and replaces the list with the parsed entries.
 * A reply whose status is not success shows the backend's reason. An unreadable reply shows
 * REPLY_ERROR, and a failed call shows a toast.
 */
package weldetix.tapfreaks.net;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.Promotion;
import weldetix.tapfreaks.net.Customs.AdapterPromotions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import weldetix.tapfreaks.net.helper.Utilities;

public class ActivityPromotions extends AppCompatActivity {
    RecyclerView rv_promotions;
    AdapterPromotions adapterPromotions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);
        Utilities.backHeader(this, "Promotions");

        rv_promotions = (RecyclerView) findViewById(R.id.rv_promotions);
        rv_promotions.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list so the RecyclerView has something to lay out
        // before the reply arrives.
        adapterPromotions = new AdapterPromotions(this, new ArrayList<Promotion>());
        rv_promotions.setAdapter(adapterPromotions);

        // When offline, no request is made and the list stays empty; nothing here retries.
        if (GlobalsBean.isNetworkAvailable(this)) {
            loadPromotions();
        } else {
            Toast.makeText(this, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
        }
    }

    // webservice call to load the promotions
    public void loadPromotions() {
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        HttpAgent.get(GlobalsBean.SERVICE_URL + "promotions")
                .goString(new StringCallback() {
                    @Override
                    protected void onDone(boolean success, String stringResults) {
                        // The panel is hidden before the reply is read, so it goes away on every
                        // outcome.
                        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                        if (success) {
                            try {
                                JSONObject jObj = new JSONObject(stringResults);
                                // The status is matched ignoring case, so "SUCCESS" also counts.
                                if (jObj.getString("status").equalsIgnoreCase("success")) {
                                    ArrayList<Promotion> promotions = new ArrayList<>();
                                    JSONArray dataArray = jObj.getJSONArray("data");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.getJSONObject(i);
                                        Promotion promotion = new Promotion();
                                        // getString throws JSONException when a key is missing, so
                                        // one entry without any of these six fields drops the
                                        // whole list and the catch shows REPLY_ERROR.
                                        promotion.setId(dataObject.getString("id"));
                                        promotion.setTitle(dataObject.getString("title"));
                                        promotion.setSubtitle(dataObject.getString("subtitle"));
                                        promotion.setPrice(dataObject.getString("price"));
                                        promotion.setImageURL(dataObject.getString("image_url"));
                                        promotion.setIsExpired(dataObject.getString("is_expired"));
                                        promotions.add(promotion);
                                    }
                                    // The whole list is swapped at once and redrawn; an empty data
                                    // array leaves an empty list with no message.
                                    adapterPromotions.setPromotions(promotions);
                                    adapterPromotions.notifyDataSetChanged();
                                } else {
                                    GlobalsBean.showAlert(ActivityPromotions.this, jObj.getString("reason"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                GlobalsBean.showAlert(ActivityPromotions.this, GlobalsBean.REPLY_ERROR);
                            }
                        } else {
                            Toast.makeText(ActivityPromotions.this, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
