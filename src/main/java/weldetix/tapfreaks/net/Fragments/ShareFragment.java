/*
 * Shows a share page whose four buttons pass a promotional message and the user's referral code to
 * other apps through intents. The code is kept in the referalcode field. That field starts empty
 * and is filled by a background loadReferalCode task each time setUserVisibleHint reports the page
 * visible. The button handlers read the field when clicked, so a click before the task finishes
 * shares an empty code. The task shows and hides the loading panel through rootView, so it needs
 * onCreateView to have run first.
 */
package weldetix.tapfreaks.net.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.R;
import weldetix.tapfreaks.net.helper.JSONParser;
import weldetix.tapfreaks.net.helper.Params;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends Fragment {
    /**
     * Written by the background task from the server reply. It stays empty until then, and each
     * share handler appends it exactly as it stands at click time.
     */
    private String referalcode = "";
    private Context context;

    @Override
    public void onAttach(Context context) {
        // Stored so setUserVisibleHint can tell whether the fragment is attached; while it is
        // null, the visibility callback only shows a toast and starts no request.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Set in onCreateView; the loading task finds the loading panel through this view, both before
     * and after the request.
     */
    public View rootView = null;
    /**
     * Plain-text prefix for the tweet; the referral code is appended directly after the trailing
     * colon and space.
     */
    String message = "I am using FreshFold app. Download from http://shorturl.at/lqyN0 , Use my referral code while registration : ";
    /**
     * HTML prefix for the WhatsApp and email buttons; the br tag becomes a line break once
     * Html.fromHtml parses the wrapped paragraph.
     */
    String message2 = "Try FreshFold, the easiest way to stay clean http://freshfold.example<br/> Use my referral code while registration : ";

    Button btn_fb = null;
    Button btn_twitter = null;
    Button btn_whatsapp = null;
    Button btn_email = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_share, container, false);
        this.rootView = rootView;

        this.btn_fb = (Button) rootView.findViewById(R.id.btn_fb);
        this.btn_twitter = (Button) rootView.findViewById(R.id.btn_twitter);
        this.btn_whatsapp = (Button) rootView.findViewById(R.id.btn_whatsapp);
        this.btn_email = (Button) rootView.findViewById(R.id.btn_email);


        btn_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=example.freshfold.app");

                boolean facebookAppFound = false;
                // Lists every activity able to take this plain-text send. The loop picks the first
                // one whose lowercased package name starts with the Facebook app's package and
                // pins the intent to it.
                List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(sharingIntent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        sharingIntent.setPackage(info.activityInfo.packageName);
                        facebookAppFound = true;
                        break;
                    }
                }

                // Without the Facebook app, share through the web sharer instead
                if (!facebookAppFound) {
                    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + "https://play.google.com/store/apps/details?id=example.freshfold.app";
                    // The sharer page receives only the store link in its u parameter, so a
                    // Facebook share carries no referral code on either path.
                    sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                }

                startActivity(sharingIntent);
            }
        });
        btn_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message and code pass through Uri.encode so spaces, commas and colons stay
                // inside the text parameter. For example, the code AB12 ends the query with
                // %20AB12.
                String tweetUrl = "http://www.twitter.com/intent/tweet?url=" + "https://play.google.com/store/apps/details?id=example.freshfold.app"
                        + "&text=" + Uri.encode(message + referalcode);
                // ACTION_VIEW on this link opens whichever installed app handles it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(tweetUrl));
                startActivity(i);
            }
        });
        btn_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through a chooser rather than a fixed package, so the user picks the target
                // app.
                Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                whatsappIntent.setType("text/html");
                // Html.fromHtml returns styled text, so the extra carries the message with the br
                // already turned into a line break.
                whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml( "<p>"+  message2 + referalcode + "</p>"));
                startActivity(Intent.createChooser(whatsappIntent, "Share using"));
            }
        });
        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same payload and chooser as the WhatsApp button.
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml( "<p>"+  message2 + referalcode + "</p>"));
                startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });
        return rootView;
    }

    // Loads the referral code each time the page becomes visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every time the page becomes visible a new task starts, so repeated visits request the
        // code again and the last reply to arrive sets the field.
        if (isVisibleToUser) {
            Log.d("VisibleToUser", "true");
            if (context != null) {
                if (GlobalsBean.isNetworkAvailable(context)) {
                    // The URL is the service base with get_code appended; the task reads it as
                    // params[0].
                    new loadReferalCode().execute(GlobalsBean.SERVICE_URL + "get_code");
                } else {
                    Toast.makeText(context, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Uses the app-wide context held in GlobalsBean because this fragment has no
                // stored context yet.
                Toast.makeText(GlobalsBean.mContext, "Please refresh again", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d("VisibleToUser", "false");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs the GET off the main thread and writes the result into the outer referalcode field.
     * onPreExecute and onPostExecute run on the main thread and toggle the loading panel around
     * the request.
     */
    private class loadReferalCode extends AsyncTask<String, Integer, String> {

        JSONParser jParser = new JSONParser();
        String status;
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("TAG", "loading referal code");

            rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> postDataParams = new ArrayList<>();

            // The only request parameter is the user id held in GlobalsBean.source_id.
            postDataParams.add(new BasicNameValuePair("user_id", GlobalsBean.source_id));
            json = jParser.makeHttpRequest(params[0], "GET", postDataParams);
            if (json != null) {
                Log.d("TAG", "" + json);
                try {
                    // Parses the reply again from its string form before reading the status.
                    JSONObject jsonObj = new JSONObject(json.toString());
                    status = jsonObj.getString("status");

                    if (status.equalsIgnoreCase("success")) {
                        JSONArray mainArray = jsonObj.getJSONArray("data");
                        Log.d("TAG", "" + mainArray);
                        // The array length is stored in the shared Params.itemCount.
                        Params.itemCount = mainArray.length();

                        // Each element that has referalcode overwrites the field, so the last one
                        // wins. For example, [{"referalcode":"A"},{"referalcode":"B"}] leaves B,
                        // and an empty array keeps the previous value.
                        for (int i = 0; i < mainArray.length(); i++) {

                            if (mainArray.getJSONObject(i).has("referalcode"))
                            referalcode = mainArray.getJSONObject(i).getString("referalcode");
                        }

                    } else {
                        // A non-success status shows the server's reason text; if the reason key
                        // is missing, a JSONException is thrown and handled by the catch below.
                        GlobalsBean.showAlert(getActivity(), jsonObj.getString("reason"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalsBean.showAlert(getActivity(), GlobalsBean.REPLY_ERROR);
                }
            }
            // Concatenation turns a null reply into the text "null", which onPostExecute uses as
            // its sign that no response arrived.
            return json + "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a missing reply gets this toast; an error status was already reported in
            // doInBackground.
            if (result.equals("null"))
                Toast.makeText(context, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();

            // The panel is hidden on every outcome.
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        }
    }
}
