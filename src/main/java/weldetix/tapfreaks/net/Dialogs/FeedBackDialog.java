/*
 * Shows a rating dialog for one order and posts the user's stars and review text to the server's
 * addrating endpoint. onCreate reads the order reference, grand total and date-time from the JSON
 * held in MyApplication's data, and rewrites the time in 12-hour form. onCreateDialog then
 * inflates the layout, binds the views, fills them from those fields and wires the submit button.
 * Submitting reads the locally stored user, writes its id into GlobalsBean.source_id, and handles
 * the server reply asynchronously, dismissing the dialog only on a success status.
 */
package weldetix.tapfreaks.net.Dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import weldetix.tapfreaks.net.Analytics.MyApplication;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.UserBean;
import weldetix.tapfreaks.net.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackDialog extends DialogFragment {

    View view;
    RatingBar ratingBar;
    TextView tv_order_id, tv_order_price, tv_order_time, bt_submit_rating;
    EditText et_order_review;

    String order_id, order_price, order_time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication app = MyApplication.getInstance();

        // A missing key throws JSONException, which is only printed; fields read before that key
        // keep their values and the rest stay null for settingData.
        try {

            order_id = app.data.getString("order_reference");
            order_price = app.data.getString("grand_total");

            order_time = app.data.getJSONObject("datetime").getString("date");

            // The date string must hold a date token, whitespace, then a time token; with fewer
            // than two tokens arr[1] throws ArrayIndexOutOfBoundsException, which is not a
            // JSONException and so escapes onCreate.
            String[] arr = order_time.split("\\s+");

            date = arr[0];
            time = arr[1];
            time = timeFormatter(time);

            // Example: a time token of 14:05:00 becomes 02:05 PM, so the shown text is the date
            // token, a space, then 02:05 PM.
            order_time = date + " " + time;


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_feedback, null);

        builder.setView(view);

        // The dialog is created before the views are bound so the same instance can be handed to
        // the submit listener, which dismisses it.
        final AlertDialog dialog = builder.create();

        // initView must run before settingData and setUpListeners, because both use the view
        // fields it assigns.
        initView(view);

        settingData();

        setUpListeners(dialog);

        return dialog;
    }


    public void initView(View view) {

        tv_order_id = view.findViewById(R.id.tv_order_id);
        tv_order_price = view.findViewById(R.id.tv_order_price);
        tv_order_time = view.findViewById(R.id.tv_order_time);

        et_order_review = view.findViewById(R.id.et_order_review);
        bt_submit_rating = view.findViewById(R.id.bt_submit_rating);

        ratingBar = view.findViewById(R.id.ratingBar);
    }

    public void setUpListeners(final AlertDialog dialog) {

        bt_submit_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postFeedBack(dialog);
            }
        });
    }

    public void settingData() {

        tv_order_id.setText(order_id);
        tv_order_time.setText(order_time);
        // The price gets a literal dollar prefix; a null price would read as "$null".
        tv_order_price.setText("$" + order_price);

    }

    /**
     * isSubmitted[0] is returned right after the request is started, before onDone runs.
     */
    public boolean postFeedBack(final AlertDialog dialog) {

        boolean isSubmitted[] = {false};

        UserBean bean = SharedPrefencesGlobalBean.getUserLocalObject(getActivity());

        // Writing the id into the shared static source_id also sets the user_id that
        // OrdersFragment sends when it loads orders.
        GlobalsBean.source_id = bean.getId();

        final String url = GlobalsBean.SERVICE_URL + "addrating/";

        // The rating is sent as the float's string form, so three stars become "3.0"; the review
        // goes as typed, possibly empty.
        HttpAgent.post(url).queryParams("order_id", order_id, "user_id", bean.getId(), "rating", String.valueOf(ratingBar.getRating()), "review", et_order_review.getText().toString()).goString(new StringCallback() {
            @Override
            protected void onDone(boolean success, String result) {

                try {
                    // store  JSON response into JSONObject
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.getString("status");
                        // The status match ignores case; any other status shows the server's
                        // reason text and leaves the dialog open for another try.
                        if (message.equalsIgnoreCase("success")) {

                            GlobalsBean.showToast(getActivity(), "Your FeedBack Submitted!!");
                            dialog.dismiss();

                        } else {
                            GlobalsBean.showAlert(getActivity(), jsonObject.getString("reason"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalsBean.showAlert(getActivity(), GlobalsBean.REPLY_ERROR);
                }


            }
        });

        return isSubmitted[0];
    }

    String date, time;

    /**
     * Only the leading HH:mm part is parsed, since SimpleDateFormat.parse(String) ignores trailing
     * text; for example 14:05:00 becomes 02:05 PM, with the AM/PM marker taken from the default
     * locale.
     */
    public String timeFormatter(String strTime) {

        Date dt = null;

        // the server sends the time in 24-hour form; it is shown in 12-hour form with AM/PM
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        try {
            dt = sdf.parse(strTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("hh:mm a").format(dt);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog's window exists and replaces its default background with a
        // ColorDrawable of the given color value.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(16777215));
    }
}
