/*
 * Drives the account screen: it fills a profile form from the locally saved user, sends the form
 * to the server as either a sign-up or a profile update, and lists, edits and removes the user's
 * addresses. onCreateView inflates the layout and publishes the root view, context and list into
 * static fields, and then runs initForm, loadPreviousData and initUpperButtons in that order. The
 * static AsyncTasks deleteAddress and loadAddress read those static fields and the shared
 * GlobalsBean.addressBeanArrayList. A finished delete always starts a reload, and a finished
 * reload calls showAddresses to rebind the list. onResume shows the current list and refetches it
 * when Params.addressChangeStatus is 1.
 */
package weldetix.tapfreaks.net.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.studioidan.httpagent.HttpAgent;
import com.studioidan.httpagent.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import weldetix.tapfreaks.net.AddNewAddressView;
import weldetix.tapfreaks.net.Beans.AddressBean;
import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Beans.UserBean;
import weldetix.tapfreaks.net.Customs.CustomAddressesAdapter;
import weldetix.tapfreaks.net.EditAddressView;
import weldetix.tapfreaks.net.R;
import weldetix.tapfreaks.net.Util.UserSharedPreferences;
import weldetix.tapfreaks.net.helper.JSONParser;
import weldetix.tapfreaks.net.helper.Params;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding both the account form and the address list; the two panels are swapped by the
 * tab buttons wired in initUpperButtons.
 */
public class SettingsFragment extends Fragment {

    /**
     * Form inputs bound in initForm; loadPreviousData and the login-source branch of onCreateView
     * use them, so initForm must run before either.
     */
    EditText et_fname = null, et_lname = null, et_phone = null, et_email = null, et_password = null, et_address = null;
    Switch receiveExclusivesSwitch = null;
    ImageView btn_add_new_address = null;
    Button upDateButton = null, btn_upper_general = null, btn_upper_address = null;
    ImageView iv_profile_image = null;
    /**
     * Chooses at initForm time whether the main button signs up or updates, and whether the
     * add-address button opens the new-address screen or shows an alert; registerUser sets it
     * after a successful sign-up.
     */
    public boolean loggedIn = false;
    /**
     * Request codes passed to startActivityForResult, so a result for the gallery chooser (1) can
     * be told apart from one for the camera (1888).
     */
    private int PICK_IMAGE_REQUEST = 1;
    ImageView edit;
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Static so that showAddresses and the static AsyncTasks, which have no fragment instance, can
     * reach the screen; each onCreateView overwrites them with the newest view and activity.
     */
    public static Context context;
    public static ListView listView;
    /**
     * Gate read by loadAddress.onPostExecute: the list is only rebound once onCreateView has set
     * this to true.
     */
    public static boolean loadedEveryThing = false;
    /**
     * Index of the address chosen for removal; the YES handler writes it before starting
     * deleteAddress, which reads it on the background thread.
     */
    public static int addressPosition = 0;
    public static View rootView;
    TextView tv_name;

    public static SettingsFragment mainObj;

    UserBean userBean = null;

    RelativeLayout rl1 = null;
    RelativeLayout rl2 = null;
    RelativeLayout rl_fname = null;
    RelativeLayout rl_lname = null;

    /**
     * Toggle state for the edit icon: 0 means the name rows are hidden, 1 means they are shown.
     */
    int flag = 0;

    /**
     * Builds the screen, fills it from the saved user, then adjusts it by login source. The
     * loading panel is shown and hidden inside the same synchronous call, so the form setup runs
     * between the two calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts,
                container, false);
        rootView = view;
        context = getActivity();

        tv_name = view.findViewById(R.id.tv_name);
        edit = view.findViewById(R.id.edit);


        // May be null when no user is saved; loadPreviousData then leaves the form empty.
        userBean = SharedPrefencesGlobalBean.getUserLocalObject(getActivity());

        // Set before any reload can finish, so a loadAddress started by onResume or a delete is
        // allowed to refresh the list.
        loadedEveryThing = true;

        if (SharedPrefencesGlobalBean.isloggedIn(getActivity())){
            loggedIn = true;
        }

        view.findViewById(R.id.loadingPanel).setVisibility(view.VISIBLE);
        // initForm binds the EditTexts and reads loggedIn, so it must follow the login check and
        // come before loadPreviousData, which writes into those EditTexts.
        initForm();
        loadPreviousData();
        initUpperButtons();
        view.findViewById(R.id.loadingPanel).setVisibility(view.GONE);


        // The name rows start hidden for every login source; only the edit icon of a custom login
        // shows them again.
        rl1 = view.findViewById(R.id.rl1);
        rl2 = view.findViewById(R.id.rl2);
        rl_fname = view.findViewById(R.id.rl_fname);
        rl_lname = view.findViewById(R.id.rl_lname);
        rl_fname.setVisibility(View.GONE);
        rl_lname.setVisibility(View.GONE);

        Log.d("TAG", "in settings!");

        // A custom login shows rl1, hides rl2 and lets the edit icon toggle the name rows. If
        // loginFrom is neither "custom" nor "fb", both branches are skipped and rl1 and rl2 keep
        // their layout visibility.
        if (SharedPrefencesGlobalBean.loadData(getActivity(), "loginFrom").equalsIgnoreCase("custom")) {

            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.GONE);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_fname.setVisibility(View.VISIBLE);
                    rl_lname.setVisibility(View.VISIBLE);

                    // First click shows the rows and sets flag to 1. The next click shows them
                    // again and then, because flag is 1, hides them and resets flag to 0, so the
                    // rows alternate.
                    if (flag == 0){
                        flag=1;
                    }else {
                        flag=0;
                        rl_fname.setVisibility(View.GONE);
                        rl_lname.setVisibility(View.GONE);
                    }
                }
            });
        }


        // For an "fb" login the name and email fields become read-only, the password row and edit
        // icon are hidden, and the profile picture is fetched instead of edited.
        if (SharedPrefencesGlobalBean.loadData(getActivity(), "loginFrom").equalsIgnoreCase("fb")){


            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.GONE);

            et_fname.setFocusable(false);
            et_lname.setFocusable(false);
            et_email.setFocusable(false);
            rootView.findViewById(R.id.rl_password).setVisibility(View.GONE);
            edit.setVisibility(View.GONE);

            iv_profile_image = view.findViewById(R.id.registeration_userImage);
            // Picture URL is the graph base URL, then the stored keyid, then
            // "/picture?type=large"; Picasso loads it asynchronously into the image view.
            String str = GlobalsBean.FB_GRAPH_URL + SharedPrefencesGlobalBean.loadData(context,"keyid") + "/picture?type=large";
            Log.d("TAG", str);
            Picasso.with(context).load(str).into(iv_profile_image);

            Log.d("TAG", "" + SharedPrefencesGlobalBean.loadData(context, "keyfbdp"));
        }


        return view;
    }

    /**
     * Binds the address list, the add-address button and the form fields, and attaches the submit
     * handler that matches loggedIn. registerUser calls it again after a sign-up, which binds the
     * views again and replaces the button's label and listener.
     */
    public void initForm() {
        listView = (ListView) rootView.findViewById(R.id.listView);

        // The list sits inside a scrolling parent. On press the parent is told not to intercept,
        // so the list itself scrolls; on release interception is allowed again.
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside the scrolling parent
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                view.onTouchEvent(event);
                // The event is forwarded to the list by hand and true is returned, so this
                // listener consumes every touch and the list still scrolls and clicks.
                return true;
            }
        });

        btn_add_new_address = (ImageView) rootView.findViewById(R.id.addNewAddressButton);

        btn_add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; a logged-out user who is online gets the register
                // alert, and offline users get a toast whether logged in or not.
                if (GlobalsBean.isNetworkAvailable(getActivity())) {

                    // Marks the address screen as opened for a new address, in contrast to the
                    // "EDIT" value set by a list tap.
                    Params.addressFrom = "NEW";

                    if (loggedIn) {
                        // 0 makes loadAddress show and hide this screen's loading panel during its
                        // next run.
                        Params.checkOutAddressStatus=0;
                        Intent intent = new Intent(context, AddNewAddressView.class);
                        context.startActivity(intent);
                    } else {
                        showAlert("Please Register First");
                    }
                }else{
                    Toast.makeText(context, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                }
            }
        });



        et_fname = (EditText) rootView.findViewById(R.id.et_fname);
        et_lname = (EditText) rootView.findViewById(R.id.registeration_userLastName);
        et_phone = (EditText) rootView.findViewById(R.id.registeration_phoneNumber);
        et_email = (EditText) rootView.findViewById(R.id.registeration_email);
        et_password = (EditText) rootView.findViewById(R.id.registeration_password);
        et_address = (EditText) rootView.findViewById(R.id.et_address);
        // Not focusable, so the address text can be shown but not typed into.
        et_address.setFocusable(false);
        receiveExclusivesSwitch = (Switch) rootView.findViewById(R.id.registeration_switchOffers);

        upDateButton = (Button) rootView.findViewById(R.id.update_UpdateButton);

        // The listener is fixed at this point; a later change to loggedIn only takes effect when
        // initForm runs again.
        if (loggedIn) {
            upDateButton.setText("Update");
            upDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalsBean.isNetworkAvailable(getActivity())) {
                        // Names are trimmed before validation, so a name of only spaces becomes ""
                        // and fails the first check. The three card values are always "0000",
                        // whose length of 4 passes the length > 1 card checks.
                        upDateUser(et_fname.getText().toString().trim(), et_lname.getText().toString().trim(), et_phone.getText().toString(), et_email.getText().toString(), et_password.getText().toString(), "0000", "0000", "0000");
                    }
                    else{
                        Toast.makeText(context, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            upDateButton.setText("SignUp");
            upDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalsBean.isNetworkAvailable(getActivity())) {
                        // Unlike the update path, the names are not trimmed here, so spaces count
                        // toward the length > 2 rule.
                        registerUser(et_fname.getText().toString(), et_lname.getText().toString(), et_phone.getText().toString(), et_email.getText().toString(), et_password.getText().toString(), "0000", "0000", "0000");
                    }
                    else{
                        Toast.makeText(context, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * Wires the two tab buttons. Each one gives itself the filled style and the other the bordered
     * style, and shows only its own frame.
     */
    public void initUpperButtons() {
        btn_upper_general = (Button) rootView.findViewById(R.id.generalButton);
        btn_upper_address = (Button) rootView.findViewById(R.id.addressButton);

        // Address tab: shows addressDetailFrame and hides accountDetailFrame.
        btn_upper_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                btn_upper_general.setTextColor(getActivity().getResources().getColor(R.color.White));
                btn_upper_general.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_bar_with_white_borders_no_background_detail));

                btn_upper_address.setTextColor(getActivity().getResources().getColor(R.color.HomeBackground));
                btn_upper_address.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_bar_with_white_borders_with_background_faq));

                rootView.findViewById(R.id.accountDetailFrame).setVisibility(View.GONE);
                rootView.findViewById(R.id.addressDetailFrame).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            }
        });

        // General tab: restores the account frame and hides the address frame, the mirror of the
        // address tab.
        btn_upper_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                btn_upper_address.setTextColor(getActivity().getResources().getColor(R.color.White));
                btn_upper_address.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_bar_with_white_borders_no_background_faq));

                btn_upper_general.setTextColor(getActivity().getResources().getColor(R.color.HomeBackground));
                btn_upper_general.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_bar_with_white_borders_with_background_detail));

                rootView.findViewById(R.id.accountDetailFrame).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.addressDetailFrame).setVisibility(View.GONE);
                rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            }
        });
    }


    public boolean isValidEmailAddress(String email) {
        // Local part of allowed characters, then "@", then either a bracketed group of four 1–3
        // digit numbers separated by dots, or one or more letter/digit/hyphen labels each ending
        // in a dot, followed by a top-level part of two or more letters.
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Copies the saved user into the form and the name header. It does nothing if the fragment is
     * detached or no user was saved, and it needs initForm to have bound the fields first.
     */
    public void loadPreviousData() {
        if (getActivity() != null) {
            if (userBean != null) {
                et_fname.setText(userBean.getFirst_name());
                et_lname.setText(userBean.getLast_name());
                et_email.setText(userBean.getEmail());
                et_password.setText(userBean.getPassword());
                et_phone.setText(userBean.getPhone());

                tv_name.setText(userBean.getFirst_name()+" "+userBean.getLast_name());


                // Case-insensitive: "1" turns the offers switch on, and any other value turns it
                // off.
                if (userBean.getOffer_status().equalsIgnoreCase("1")) {
                    receiveExclusivesSwitch.setChecked(true);
                } else {
                    receiveExclusivesSwitch.setChecked(false);
                }
            }
        }
    }


    /**
     * Modal dialog with a single Ok button; setCancelable(false) means back or an outside tap
     * cannot dismiss it, so Ok is the only way out.
     */
    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("LaundrEZ");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Binds GlobalsBean.addressBeanArrayList to the list and attaches tap-to-edit and
     * long-press-to-remove. Static, so the AsyncTasks can call it through the static context and
     * listView.
     */
    public static void showAddresses() {
        // On an empty list nothing is changed, and any adapter already set stays on the list. For
        // that reason the delete handler hides the list itself when it removes the last entry.
        if (!GlobalsBean.addressBeanArrayList.isEmpty()) {
            CustomAddressesAdapter addressesAdapter = new CustomAddressesAdapter(context, R.layout.custom_address_list, GlobalsBean.addressBeanArrayList);
            listView.setAdapter(addressesAdapter);
            listView.setVisibility(View.VISIBLE);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (GlobalsBean.isNetworkAvailable(context)) {
                        Params.addressFrom = "EDIT";

                        Intent intent = new Intent(context, EditAddressView.class);
                        // The chosen bean is handed over through a static field of
                        // EditAddressView, set before the activity starts, rather than as an
                        // intent extra.
                        EditAddressView.addressBean = GlobalsBean.addressBeanArrayList.get(position);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View v, final int pos, long arg3) {
                    if (GlobalsBean.isNetworkAvailable(context)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle("Confirm Remove");
                        builder.setMessage("Are you sure you want remove this?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored before deleteAddress starts, because doInBackground reads
                                // the index from this static field rather than from a parameter.
                                addressPosition = pos;
                                if (GlobalsBean.isNetworkAvailable(context)) {
                                    // Size 1 means this deletion empties the list, and
                                    // showAddresses will not hide it on an empty list, so it is
                                    // hidden here.
                                    if (GlobalsBean.addressBeanArrayList.size() == 1) {
                                        listView.setVisibility(View.GONE);
                                    }
                                    // The task removes the address at addressPosition and then
                                    // always starts a fresh loadAddress from onPostExecute.
                                    new deleteAddress().execute(GlobalsBean.SERVICE_URL + "removeAddress");
                                } else {
                                    Toast.makeText(context, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    } else {
                        Toast.makeText(context, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // open the edit screen.
                    return true;
                }

            });
        }
    }

    /**
     * Instance entry point used by onResume to the static showAddresses.
     */
    public void setAddressesFragmentList() {
        showAddresses();
    }

    /**
     * Starts a server refresh of the address list; the finished task rebinds the list if
     * loadedEveryThing is set.
     */
    public static void reloadAddresses() {
        new loadAddress().execute(GlobalsBean.SERVICE_URL + "address/");
    }


    /**
     * Checks the fields in order and alerts on the first failure, hiding the loading panel and
     * returning false. Otherwise it posts the update and returns at once; the reply is handled
     * later in onDone. The flag returned on that path is read before the reply arrives, and the
     * callback only ever writes false into it.
     */
    public boolean upDateUser(String userFirstName, String userLastName, String userPhoneNumber, String userEmail, String userPassword, String userCardNo, String userCVC, String userCardDate) {
        rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        // One-element array so the anonymous callback can write to it, since a plain local would
        // have to be effectively final.
        final boolean[] status = {false};

        // Only non-empty names are required here, while registerUser requires more than 2
        // characters.
        if (userFirstName.length() <= 0) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct First Name");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }else if (userLastName.length()<= 0) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Last Name");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }else if (userPhoneNumber.length() <= 3) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Phone Number");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }else if (!isValidEmailAddress(userEmail)) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Valid Email Address");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }else if (userPassword.length() <= 4) {
            GlobalsBean.showAlert(getActivity(), "Password Should be Grater than 4 characters");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }else if (userCardNo.length() <= 1) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Card Number");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }else if (userCVC.length() <= 1) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Card CVC");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        } else if (userCardDate.length() <= 1) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Card Date");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        }else{
            // The user is identified by GlobalsBean.source_id. Street, suite, city, province and
            // postal code are sent as the literal "na", and offer_status follows the switch as "1"
            // or "0".
            HttpAgent.post(GlobalsBean.SERVICE_URL + "update_user/")
                    .queryParams("id", GlobalsBean.source_id,"first_name", userFirstName, "last_name", userLastName, "phone", userPhoneNumber,
                            "email", userEmail, "street", "na", "suite",
                            "na", "city", "na", "province", "na", "postal_code", "na",
                            "password", userPassword, "card_no", userCardNo,
                            "card_cvc", userCVC, "card_date", userCardDate,
                            "offer_status", receiveExclusivesSwitch.isChecked() ? "1" : "0").

                    goString(new StringCallback() {
                        @Override
                        protected void onDone(boolean success, String response) {
                            try {
                                rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                                // A reply that is not JSON, or lacks "status", goes to the catch
                                // and shows the generic reply error.
                                JSONObject jsonObject = new JSONObject(response);
                                boolean check = jsonObject.getString("status").equalsIgnoreCase("success");

                                if (check) {
                                    Log.e("TAG", "" + jsonObject);

                                    // Every element writes into the same bean, so with several
                                    // entries the last one's values remain, and an empty array
                                    // saves a bean with only the local fields set. Password and
                                    // card values come from the method arguments, not from the
                                    // reply.
                                    JSONArray jArray = jsonObject.getJSONArray("data");
                                    Log.e("TAG", "" + jArray);

                                    UserBean userBean = new UserBean();

                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject c = jArray.getJSONObject(i);

                                        userBean.setId(c.getString("id"));
                                        userBean.setFirst_name(c.getString("first_name"));
                                        userBean.setLast_name(c.getString("last_name"));
                                        userBean.setEmail(c.getString("email"));
                                        userBean.setImage(c.getString("image"));
                                        userBean.setPhone(c.getString("phone"));
                                        userBean.setPassword(userPassword);
                                        userBean.setCard_cvc(userCVC);
                                        userBean.setCard_date(userCardDate);
                                        userBean.setCard_no(userCardNo);

                                        if (receiveExclusivesSwitch.isChecked()) {
                                            userBean.setOffer_status("1");
                                        } else {
                                            userBean.setOffer_status("0");
                                        }
                                    }

                                    // The saved bean replaces the local user; the form is not
                                    // reloaded, since it already shows the submitted values.
                                    SharedPrefencesGlobalBean.saveUserLocalObject(getActivity(), userBean);
                                    showAlert(jsonObject.getString("reason"));
                                } else {
                                    // On a non-success status the server's reason is shown and
                                    // nothing is saved locally.
                                    GlobalsBean.showAlert(getActivity(), jsonObject.getString("reason"));
                                    status[0] = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                GlobalsBean.showAlert(getActivity(), GlobalsBean.REPLY_ERROR);
                            }
                        }
                    });
        }

        return status[0];
    }


    /**
     * Same validation order and reply parsing as upDateUser, with stricter name lengths and extra
     * device fields. On success it stores the user, sets source_id, marks the fragment logged in
     * and rebuilds the form.
     */
    public boolean registerUser(String firstName, String lastName, String phone, String email, String password, String cardNo, String cardCVC, String cardDate) {
        rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        final boolean[] status = {false};

        // Names must be longer than 2 characters: "Al" is rejected and "Amy" passes.
        if (firstName.length() <= 2) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct First Name");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        } else if (lastName.length() <= 2) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Last Name");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        } else if (phone.length() <= 3) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Phone Number");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        } else if (!isValidEmailAddress(email)) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Valid Email Address");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        } else if (password.length() <= 4) {
            GlobalsBean.showAlert(getActivity(), "Password Should be Grater than 4 characters");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        } else if (cardNo.length() <= 1) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Card Number");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        } else if (cardCVC.length() <= 1) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Card CVC");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        } else if (cardDate.length() <= 1) {
            GlobalsBean.showAlert(getActivity(), "Please Enter Correct Card Date");
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return false;
        } else {
            // Supplies the stored player id sent as player_id.
            UserSharedPreferences preferences = new UserSharedPreferences (getActivity(), "");
            String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // Sign-up sends the same form fields as the update, plus player_id, the device's
            // ANDROID_ID and "android" as the platform.
            HttpAgent.post(GlobalsBean.SERVICE_URL + "sign_up/")
                    .queryParams("first_name", firstName, "last_name", lastName, "phone", phone,
                            "email", email, "street", "na", "suite",
                            "na", "city", "na", "province", "na", "postal_code", "na",
                            "password", password, "card_no", cardNo,
                            "card_cvc", cardCVC, "card_date", cardDate,
                            "player_id", preferences.getplayerid(),
                            "device_id", android_id,
                            "platform", "android",
                            "offer_status", receiveExclusivesSwitch.isChecked() ? "1" : "0")
                    .

                            goString(new StringCallback() {
                                @Override
                                protected void onDone(boolean success, String response) {
                                    try {
                                        // The reply can arrive after the fragment is detached; in
                                        // that case every view and state change is skipped.
                                        if (isAdded()) {
                                            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                                            JSONObject jsonObject = new JSONObject(response);
                                            boolean check = jsonObject.getString("status").equalsIgnoreCase("success");

                                            if (check) {
                                                Log.e("Main OBJ: ", "" + jsonObject);

                                                JSONArray jArray = jsonObject.getJSONArray("data");
                                                Log.e("Data OBJ: ", "" + jArray);

                                                UserBean userBean = new UserBean();

                                                // As in the update path, each element overwrites the
                                                // one bean, and the address fields are stored as
                                                // "na" to match what was sent.
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject c = jArray.getJSONObject(i);

                                                    userBean.setId(c.getString("id"));
                                                    userBean.setFirst_name(c.getString("first_name"));
                                                    userBean.setLast_name(c.getString("last_name"));
                                                    userBean.setEmail(c.getString("email"));
                                                    userBean.setImage(c.getString("image"));
                                                    userBean.setPhone(c.getString("phone"));
                                                    userBean.setPassword(password);
                                                    userBean.setCard_cvc(cardCVC);
                                                    userBean.setCard_date(cardDate);
                                                    userBean.setCard_no(cardNo);
                                                    userBean.setPostal_code("na");
                                                    userBean.setStreet("na");
                                                    userBean.setSuite("na");
                                                    userBean.setCity("na");
                                                    userBean.setProvince("na");

                                                    if (receiveExclusivesSwitch.isChecked()) {
                                                        userBean.setOffer_status("1");
                                                    } else {
                                                        userBean.setOffer_status("0");
                                                    }
                                                }
                                                SharedPrefencesGlobalBean.saveUserLocalObject(getActivity(), userBean);

                                                // Later address loads and updates send this id, so
                                                // it must be set before either runs.
                                                GlobalsBean.source_id = userBean.getId();
                                                loggedIn=true;
                                                // Runs initForm with loggedIn now true, so the main
                                                // button becomes "Update" with the update listener.
                                                initForm();
                                                showAlert(jsonObject.getString("reason"));

                                            } else {
                                                GlobalsBean.showAlert(getActivity(), jsonObject.getString("reason"));
                                                status[0] = false;
                                            }
                                        }//end if of isAdded()
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        GlobalsBean.showAlert(getActivity(), GlobalsBean.REPLY_ERROR);
                                    }
                                }
                            });
        }
        // Read right after the request starts, so it reflects status[0] before the reply.
        return status[0];
    }

    /**
     * The list is redrawn on every resume. A pending change flag is cleared before the fetch, so
     * later resumes do not refetch unless the flag is set to 1 again.
     */
    @Override
    public void onResume() {
        super.onResume();
        setAddressesFragmentList();
        if (Params.addressChangeStatus == 1) {
            Params.addressChangeStatus = 0;
            setAddressesFragmentList();
            new loadAddress().execute(GlobalsBean.SERVICE_URL + "address/");
        }

    }

    /**
     * Asks for any image through a chooser; the result comes back with request code
     * PICK_IMAGE_REQUEST.
     */
    public void loadImageFromgallery() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * Starts a camera capture whose result comes back with request code CAMERA_REQUEST.
     */
    public void loadImageFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }


    /**
     * Removes the address at addressPosition by sending its id with GET to the URL passed to
     * execute, then reloads the list whatever the outcome.
     */
    public static class deleteAddress extends AsyncTask<String, Integer, String> {

        JSONParser jParser = new JSONParser();
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the static rootView, so it acts on the most recently created view.
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
            Log.d("TAG", "removing address");
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> informationDeleted = new ArrayList<NameValuePair>();
            // The id is read from the shared list at the stored index.
            informationDeleted.add(new BasicNameValuePair("id", GlobalsBean.addressBeanArrayList.get(addressPosition).getId()));

            json = jParser.makeHttpRequest(params[0], "GET", informationDeleted);
            Log.d("TAG", "" + json);

            try {
                // The parsed object is turned back into a string and parsed again. A reply without
                // "status" lands in the catch and shows the generic error.
                json = new JSONObject("" + json);

                if (!json.getString("status").equalsIgnoreCase("success")) {
                    GlobalsBean.showAlert(context, json.getString("reason"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                GlobalsBean.showAlert(context, GlobalsBean.REPLY_ERROR);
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
            rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);

            // A reload follows every removal, success or not, so the list ends up matching the
            // server's current data.
            new loadAddress().execute(GlobalsBean.SERVICE_URL + "address/");

        }

    }


    /**
     * Fetches the addresses for GlobalsBean.source_id in the background, swaps them into the
     * shared list on the main thread, and rebinds the list view when the screen is ready.
     */
    public static class loadAddress extends AsyncTask<String, Integer, String> {

        JSONParser jParser = new JSONParser();
        JSONObject json;
        /**
         * Stays null unless the reply's status is "success", which tells onPostExecute whether to
         * replace the shared list.
         */
        ArrayList<AddressBean> addresses = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading panel is only toggled when checkOutAddressStatus is 0, the value the
            // add-address button sets; with any other value the task runs without touching it.
            if (Params.checkOutAddressStatus==0){
                rootView.findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
            }

            Log.d("TAG", "loading address");
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            // Addresses are selected by source_id, so an empty id yields whatever the server
            // returns for that value.
            requestParams.add(new BasicNameValuePair("source_id", GlobalsBean.source_id));

            // getting JSON string from URL
            json = jParser.makeHttpRequest(params[0], "GET", requestParams);
            Log.d("TAG", "" + json);

            try {
                // Any missing key in the reply or in an entry throws. addresses may then hold a
                // partial list, which onPostExecute still copies in.
                json = new JSONObject("" + json);

                boolean check = json.getString("status").equalsIgnoreCase("success");

                // A non-success status leaves addresses null, so the current shared list is kept
                // unchanged.
                if (check) {
                    addresses = new ArrayList<AddressBean>();
                    Log.e("Main OBJ: ", "" + json);

                    JSONArray jArray = json.getJSONArray("data");
                    Log.e("Data OBJ: ", "" + jArray);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject address = jArray.getJSONObject(i);
                        AddressBean addressBean = new AddressBean();

                        addressBean.setId(address.getString("id"));
                        addressBean.setUser_id(address.getString("user_id"));
                        addressBean.setStreet(address.getString("street"));
                        addressBean.setCity(address.getString("city"));
                        addressBean.setState(address.getString("state"));
                        addressBean.setPhone(address.getString("phone"));
                        addressBean.setPostalCode(address.getString("postal_code"));
                        addressBean.setPlot_number(address.getString("plot_number"));
                        addressBean.setType(address.getString("type"));
                        addressBean.setInstruction(address.getString("instruction"));
                        addressBean.setLat(address.getString("lat"));
                        addressBean.setLng(address.getString("lng"));
                        addressBean.setActive_status(address.getString("active_status"));
                        addressBean.setStatus(address.getString("status"));

                        addresses.add(addressBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                GlobalsBean.showAlert(context, GlobalsBean.REPLY_ERROR);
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

            // the list the address adapter shows changes on the main thread only
            if (addresses != null) {
                // Cleared and refilled in place, so an adapter already holding this list object
                // sees the new entries.
                GlobalsBean.addressBeanArrayList.clear();
                GlobalsBean.addressBeanArrayList.addAll(addresses);
            }

            if (Params.checkOutAddressStatus==0){
                rootView.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            }


            // Without this flag the list view may not exist yet, so rebinding waits until
            // onCreateView has run.
            if (loadedEveryThing) {
                showAddresses();
            }
        }
    }


}
