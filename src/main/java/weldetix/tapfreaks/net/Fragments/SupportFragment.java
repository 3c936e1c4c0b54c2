/*
 * Shows a support page with two tabs: a list of FAQ topics, and a contact form that sends a
 * message under a chosen issue category. onCreateView wires all the views through loadEveryThing
 * only when the network is available; offline, only a toast appears. FAQ titles and ids live in
 * static SupportBean collections, and the GlobalsBean.loadFaq flag decides whether the
 * loafFAQTopics task fetches them or the cached lists are reused. Tapping a topic stores its
 * position in Params.faqPos and opens TempClass. The contact form sends through HttpAgent and
 * shows the server's reason in an alert.
 */
package weldetix.tapfreaks.net.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.util.ArrayList;
import java.util.List;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SupportBean;
import weldetix.tapfreaks.net.Customs.AdapterFAQCategory;
import weldetix.tapfreaks.net.R;
import weldetix.tapfreaks.net.TempClass;
import weldetix.tapfreaks.net.helper.JSONParser;
import weldetix.tapfreaks.net.helper.Params;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportFragment extends Fragment {
    ListView listView;
    Button faqButton;
    Button contactUsButon;
    RelativeLayout contactUsView;
    EditText messageTextField;
    Spinner dropDown;
    Button sendMessageButton;
    /**
     * Replaced with the nine issue titles each time setDropDown runs; because it is static, all
     * instances share it.
     */
    public static String[] items = null;
    JSONParser jParser = new JSONParser();
    public static SupportFragment mainObj;
    public View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);
        this.rootView = rootView;

        // Without a network, none of the buttons or the list get listeners until the view is
        // created again.
        if (GlobalsBean.isNetworkAvailable(getActivity())) {
            loadEveryThing();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    /**
     * Order matters here. The three init methods assign the view fields that
     * setActionLstnersUpperView, setDropDown and setSupportList then use.
     */
    public void loadEveryThing() {
        initCompsContactUsView();
        initCompsFaqView();
        initCompsUpperView();
        setActionLstnersUpperView();
        setDropDown();
        // FAQ topics are fetched until a load succeeds; later views reuse the cached lists
        if (GlobalsBean.loadFaq) {
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
            new loafFAQTopics().execute();
        } else {
            setSupportList();
        }
    }

    /**
     * The adapter receives both the shown list and its copy; both are SupportBean statics filled
     * by the topics task.
     */
    public void setSupportList() {
        AdapterFAQCategory adapterFAQ = new AdapterFAQCategory(getActivity(), R.layout.custom_support_list, SupportBean.supportList, SupportBean.supportListCopy);
        listView.setAdapter(adapterFAQ);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped position is stored in Params before the activity starts, as the
                // handoff for the chosen topic.
                Params.faqPos = position;
                Intent listIntent = new Intent(getActivity(), TempClass.class);
                startActivity(listIntent);
            }
        });
    }

    public void initCompsUpperView() {
        // The faqButton field holds the view with id detailButton, and contactUsButon holds the
        // view with id faqButton; the field names match the tab each one switches to.
        faqButton = (Button) rootView.findViewById(R.id.detailButton);
        contactUsButon = (Button) rootView.findViewById(R.id.faqButton);
    }

    public void initCompsFaqView() {
        listView = (ListView) rootView.findViewById(R.id.supportListView);
    }

    public void initCompsContactUsView() {
        dropDown = (Spinner) rootView.findViewById(R.id.selectIssueSpinner);
        contactUsView = (RelativeLayout) rootView.findViewById(R.id.contactUsView);
        messageTextField = (EditText) rootView.findViewById(R.id.messageTextField);
        sendMessageButton = (Button) rootView.findViewById(R.id.contactUsSendMessageButton);

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalsBean.isNetworkAvailable(getActivity())) {
                    // The trimmed length rejects a message made only of whitespace, but the
                    // untrimmed text is what gets sent.
                    if (messageTextField.getText().toString().trim().length() > 0) {
                        rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                        // The cast to String holds because the spinner adapter is built from the
                        // items string array.
                        sendMeesageRequest((String) dropDown.getSelectedItem(), messageTextField.getText().toString());
                    } else {
                        GlobalsBean.showAlert(getActivity(), "Message is empty!");
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setActionLstnersUpperView() {
        // Each tab colours itself with the title colour, colours the other dark blue, and shows
        // its own panel while hiding the other.
        contactUsButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactUsButon.setTextColor(getActivity().getResources().getColor(R.color.ServiceDetailTitle));
                faqButton.setTextColor(getActivity().getResources().getColor(R.color.txtDarkBlue));
                listView.setVisibility(View.GONE);
                contactUsView.setVisibility(View.VISIBLE);
            }
        });
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faqButton.setTextColor(getActivity().getResources().getColor(R.color.ServiceDetailTitle));
                contactUsButon.setTextColor(getActivity().getResources().getColor(R.color.txtDarkBlue));
                listView.setVisibility(View.VISIBLE);
                contactUsView.setVisibility(View.GONE);
            }
        });
    }

    public void setDropDown() {
        // The order sets each title's index; selection 0 is General, which the send success path
        // restores.
        items = new String[]{"General", "Dry Cleaning", "Drop Off", "Ironing", "Pickup", "Order Placing", "Payments", "Washing", "Washing & Ironing"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);
        dropDown.setAdapter(adapter);
        dropDown.setSelection(0);
    }

    /**
     * Fetches FAQ topics in the background into SupportBean. The lists are cleared only after a
     * success status, so a failed fetch keeps what was cached before.
     */
    class loafFAQTopics extends AsyncTask<String, String, String> {
        String status;
        String reason;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> postDataParams = new ArrayList<>();
            JSONObject mainJObj = jParser.makeHttpRequest(GlobalsBean.SERVICE_URL + "faq_topics", "GET", postDataParams);
            Log.d("TAG", "" + mainJObj);

            if (mainJObj != null) {
                try {
                    if (mainJObj.getString("status").equalsIgnoreCase("success")) {
                        // Clearing first makes a repeat load replace the entries instead of
                        // appending to them.
                        SupportBean.supportList.clear();
                        SupportBean.supportListCopy.clear();
                        Log.e("Main OBJ: ", "" + mainJObj);
                        JSONArray data = mainJObj.getJSONArray("data");
                        Log.e("Data OBJ: ", "" + data);
                        // faqCat runs parallel to supportList: index i holds the id for the title
                        // at i. For example, data [{"id":"3","title":"Payments"}] gives
                        // supportList[0] Payments and faqCat[0] 3.
                        SupportBean.faqCat = new String[data.length()];
                        for (int i = 0; i < data.length(); i++) {
                            SupportBean.supportList.add(data.getJSONObject(i).getString("title"));
                            SupportBean.supportListCopy.add(data.getJSONObject(i).getString("title"));
                            SupportBean.faqCat[i] = data.getJSONObject(i).getString("id");
                        }
                        // Set only after every element has been read, so a JSONException partway
                        // through leaves the flag true and the next loadEveryThing fetches again.
                        GlobalsBean.loadFaq = false;
                    } else {
                        GlobalsBean.showAlert(getActivity(), mainJObj.getString("reason"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("error", "e", e);
                    GlobalsBean.showAlert(getActivity(), GlobalsBean.REPLY_ERROR);
                }
            }
            // A null reply becomes the text "null", which onPostExecute checks.
            return mainJObj + "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The panel is hidden in every case. The list is rebuilt whenever any reply arrived,
            // even one with a failure status, in which case it shows the cached lists.
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            if (!result.equals("null")) {
                setSupportList();
            }
        }
    }

    /**
     * Sends the user id, issue title and message as query parameters on a GET. HttpAgent calls
     * onDone with a success flag and the response body, and the result is reported there.
     */
    public boolean sendMeesageRequest(String dropDownString, String message) {
        final boolean[] status = {false};
        HttpAgent.get(GlobalsBean.SERVICE_URL + "add_user_message/")
                .queryParams("user_id", GlobalsBean.source_id, "issue_title", dropDownString, "message", message)
                .goString(new StringCallback() {
                    @Override
                    protected void onDone(boolean successful, String res) {
                        // Hidden first, for every outcome, before the body is parsed.
                        rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                        if (successful) {
                            try {
                                JSONObject mainJObj = new JSONObject(res);
                                if (mainJObj.getString("status").equalsIgnoreCase("success")) {
                                    Log.e("Main OBJ: ", "" + mainJObj);
                                    // On success the server's reason is shown, then the form
                                    // resets: the text is cleared and the spinner goes back to
                                    // General.
                                    GlobalsBean.showAlert(getActivity(), mainJObj.getString("reason"));
                                    messageTextField.setText("");
                                    dropDown.setSelection(0);
                                } else {
                                    GlobalsBean.showAlert(getActivity(), mainJObj.getString("reason"));
                                    status[0] = false;
                                }
                                Log.d("TAG", res);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                GlobalsBean.showAlert(getActivity(), GlobalsBean.REPLY_ERROR);
                            }
                        } else {
                            // A false successful flag means no usable response arrived; the toast
                            // uses the app-wide context from GlobalsBean.
                            Toast.makeText(GlobalsBean.mContext, "Internet connection was lost. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        return status[0];
    }
}
