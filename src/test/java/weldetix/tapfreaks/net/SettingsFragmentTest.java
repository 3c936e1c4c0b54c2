/*
 * Drives the settings tab through Robolectric against the stub backend: profile updates and their
 * field checks, guest sign-up, and adding, editing and removing addresses. Each test opens home as
 * the demo user or as a guest, selects tab 2, clicks views and then waits on alerts, started
 * activities or a hidden loading panel. The backend keeps its data between tests, so @After
 * restores the demo user and its single address, and @Before clears static flags that the screens
 * read.
 */
package weldetix.tapfreaks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static weldetix.tapfreaks.net.AppDriver.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.helper.Params;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Kept so tests can pause and resume home, which makes the settings tab reload its addresses.
     */
    ActivityController<HomeView> home;
    View settings;

    @Before
    public void start() throws Exception {
        backend();
        // Static state outlives a single test; the reload tests set addressChangeStatus to 1
        // before resuming home and expect 0 afterwards.
        Params.addressChangeStatus = 0;
        Params.checkOutAddressStatus = 0;
        EditAddressView.addressBean = null;
    }

    @After
    public void restoreDemo() throws Exception {
        // The backend keeps its data while the JVM runs, so every address of user 1 except id 1 is
        // removed; after the add-address test that is the one new entry.
        JSONArray rows = api("address?source_id=1").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (!"1".equals(rows.getJSONObject(i).getString("id"))) {
                api("removeAddress?id=" + rows.getJSONObject(i).getString("id"));
            }
        }
        // Puts back address 1's instruction and user 1's profile and card fields, which other
        // tests change.
        api("update_address?id=1&instruction=Ring+the+concierge");
        api("update_user?id=1&phone=4165550100&street=100+Queen+St+W&city=Toronto&province=ON&postal_code=M5H+2N2"
                + "&card_no=4242&card_cvc=123&card_date=12/30");
    }

    /**
     * Calls the stub backend directly, bypassing the app, and parses the whole reply as one JSON
     * object; a reply that is not one throws and fails the test.
     */
    static JSONObject api(String call) throws Exception {
        try (InputStream in = new URL("http://localhost:" + StubBackend.PORT + "/api/" + call).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * Signs in as the demo user, or enters as a guest through the get-started button, then starts
     * home and selects tab 2, replacing both fields.
     */
    private void open(boolean signedIn) {
        if (signedIn) {
            signInDemo();
        } else {
            Robolectric.buildActivity(GetStartedView.class).setup().get().findViewById(R.id.btn_start).performClick();
        }
        home = startHome();
        settings = selectTab(2);
    }

    /**
     * Extra values are ignored, so a validation row can carry its expected alert as a sixth entry;
     * fewer values than ids throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(View root, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) root.findViewById(ids[i])).setText(values[i]);
        }
    }

    private void awaitLoaded() {
        idleUntil(() -> settings.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
    }

    /**
     * Field order shared by the validation rows and the sign-up values: first name, last name,
     * phone, email, password.
     */
    private static final int[] ACCOUNT = {R.id.et_fname, R.id.registeration_userLastName, R.id.registeration_phoneNumber,
            R.id.registeration_email, R.id.registeration_password};
    private static final int[] ADDRESS = {R.id.et_street, R.id.et_city, R.id.et_state, R.id.et_postal_code, R.id.et_phone};

    private void expectAlert(String message) {
        idleUntil(() -> message.equals(alertMessage()));
    }

    /**
     * Checks the activity home started next and builds it from that same intent, so its extras
     * reach the new screen.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = awaitStarted(home.get());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private ListView addresses() {
        settings.findViewById(R.id.addressButton).performClick();
        return settings.findViewById(R.id.listView);
    }

    @Test
    public void updateSendsTheDetailsAndSavesTheUser() {
        open(true);
        assertEquals("Dana", ((EditText) settings.findViewById(R.id.et_fname)).getText().toString());
        fill(settings, new int[] {R.id.registeration_phoneNumber}, "4165550111");
        settings.findViewById(R.id.update_UpdateButton).performClick();
        assertEquals("Your profile has been updated", awaitAlert());
        assertEquals("4165550111", SharedPrefencesGlobalBean.getUserLocalObject(home.get()).getPhone());
        assertEquals(View.GONE, settings.findViewById(R.id.loadingPanel).getVisibility());
    }

    @Test
    public void unreadableAddressRepliesShowAnError() {
        open(true);
        ListView list = addresses();
        // Changed only after the list loaded, so just the removal request goes to the image
        // address and gets a reply that is not the expected JSON.
        GlobalsBean.SERVICE_URL = GlobalsBean.IMAGE_URL;
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLoaded();
        // That reply shows the generic reply error, and the demo address stays listed.
        assertEquals(GlobalsBean.REPLY_ERROR, awaitAlert());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void updateRejectsEachBadField() {
        open(true);
        // Each row breaks one field in form order and ends with its alert; the last row's
        // 4-character password is rejected, so exactly 4 characters is still too short.
        String[][] cases = {
                {"", "Demo", "4165550100", "demo@freshfold.test", "demo1234", "Please Enter Correct First Name"},
                {"Dana", "", "4165550100", "demo@freshfold.test", "demo1234", "Please Enter Correct Last Name"},
                {"Dana", "Demo", "416", "demo@freshfold.test", "demo1234", "Please Enter Correct Phone Number"},
                {"Dana", "Demo", "4165550100", "demo@freshfold", "demo1234", "Please Enter Valid Email Address"},
                {"Dana", "Demo", "4165550100", "demo@freshfold.test", "demo", "Password Should be Grater than 4 characters"}};
        for (String[] c : cases) {
            fill(settings, ACCOUNT, c);
            settings.findViewById(R.id.update_UpdateButton).performClick();
            expectAlert(c[5]);
            assertEquals(View.GONE, settings.findViewById(R.id.loadingPanel).getVisibility());
        }
        // The third row typed a short phone, yet the saved user keeps the demo phone, so no
        // rejected update was stored.
        assertEquals("4165550100", SharedPrefencesGlobalBean.getUserLocalObject(home.get()).getPhone());
    }

    @Test
    public void guestSignsUpFromTheSettingsTab() throws Exception {
        open(false);
        Button button = settings.findViewById(R.id.update_UpdateButton);
        assertEquals("SignUp", button.getText().toString());
        settings.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_fname).getVisibility());
        String email = "gale" + System.nanoTime() + "@freshfold.test";
        fill(settings, ACCOUNT, "Gale", "Guest", "4165550123", email, "guest123");
        button.performClick();
        assertEquals("Your account has been created", awaitAlert());
        assertEquals(View.GONE, settings.findViewById(R.id.loadingPanel).getVisibility());
        // After sign-up the button reads Update and the new user's id becomes the global source
        // id.
        assertEquals("Update", button.getText().toString());
        assertEquals(SharedPrefencesGlobalBean.getUserLocalObject(home.get()).getId(), GlobalsBean.source_id);
        fill(settings, new int[] {R.id.registeration_phoneNumber}, "4165550124");
        button.performClick();
        expectAlert("Your profile has been updated");
        // Reads the phone back through the backend's login call, proving the second click updated
        // the new account there.
        assertEquals("4165550124", api("login?email=" + email + "&password=guest123").getJSONArray("data").getJSONObject(0).getString("phone"));
    }

    @Test
    public void addAddressChecksRequiredFieldsThenReloadsTheList() {
        open(true);
        addresses();
        settings.findViewById(R.id.addNewAddressButton).performClick();
        AddNewAddressView add = next(AddNewAddressView.class);
        View form = add.getWindow().getDecorView();
        String[] values = {"9 King St E", "Toronto", "ON", "M5C 3C5", "4165550155"};
        String[] alerts = {"Please Enter Street", "Please Enter City", "Please Enter Province", "Please Enter Postal Code",
                "Please Enter Phone Number"};
        // Each pass refills all fields, then blanks field i; e.g. i = 2 empties the province and
        // expects the province alert.
        for (int i = 0; i < ADDRESS.length; i++) {
            fill(form, ADDRESS, values);
            fill(form, new int[] {ADDRESS[i]}, "");
            add.findViewById(R.id.btn_save_address).performClick();
            expectAlert(alerts[i]);
        }
        fill(form, ADDRESS, values);
        add.findViewById(R.id.btn_save_address).performClick();
        // Saving finishes the add screen and sets addressChangeStatus to 1 for home to see on
        // resume.
        idleUntil(add::isFinishing);
        assertEquals(1, Params.addressChangeStatus);
        home.pause().resume();
        awaitLoaded();
        // The reload adds the new address after the demo one and puts the flag back to 0.
        assertEquals(2, addresses().getAdapter().getCount());
        assertEquals("9 King St E", GlobalsBean.addressBeanArrayList.get(1).getStreet());
        assertEquals(0, Params.addressChangeStatus);
    }

    @Test
    public void editAddressSavesItOnTheBackend() {
        open(true);
        ListView list = addresses();
        list.performItemClick(null, 0, 0);
        // The edit screen gets the very bean from the global list, not a copy.
        assertSame(GlobalsBean.addressBeanArrayList.get(0), EditAddressView.addressBean);
        EditAddressView edit = next(EditAddressView.class);
        assertEquals("100 Queen St W", text(edit, R.id.et_street));
        fill(edit.getWindow().getDecorView(), new int[] {R.id.et_instruction}, "Leave at the door");
        edit.findViewById(R.id.btn_save_address).performClick();
        idleUntil(edit::isFinishing);
        home.pause().resume();
        awaitLoaded();
        assertEquals(1, GlobalsBean.addressBeanArrayList.size());
        // The reloaded list still holds one address, now with the instruction saved on the
        // backend.
        assertEquals("Leave at the door", GlobalsBean.addressBeanArrayList.get(0).getInstruction());
    }

    @Test
    public void removeAddressAfterConfirming() throws Exception {
        // Added on the backend before home opens, so the loaded list has the demo address at 0 and
        // this one at 1.
        String id = api("add_address?source_id=1&street=1+Spare+Rd&city=Toronto&state=ON&postal_code=M5V&phone=4165550000")
                .getJSONArray("data").getJSONObject(0).getString("id");
        open(true);
        ListView list = addresses();
        assertEquals(id, GlobalsBean.addressBeanArrayList.get(1).getId());
        // A long press only asks for confirmation; the positive button does the removal.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("Are you sure you want remove this?", awaitAlert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLoaded();
        assertEquals(1, GlobalsBean.addressBeanArrayList.size());
        assertEquals("1", GlobalsBean.addressBeanArrayList.get(0).getId());
        assertEquals(1, api("address?source_id=1").getJSONArray("data").length());
    }

    @Test
    public void addressReloadChangesTheShownListOnTheMainThread() throws Exception {
        String id = api("add_address?source_id=1&street=1+Spare+Rd&city=Toronto&state=ON&postal_code=M5V&phone=4165550000")
                .getJSONArray("data").getJSONObject(0).getString("id");
        open(true);
        ListView list = addresses();
        // Removed on the backend alone, so only a reload can change what the list shows.
        api("removeAddress?id=" + id);
        PausedExecutorService executor = new PausedExecutorService();
        // AsyncTask background work now waits in this executor until runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Params.addressChangeStatus = 1;
        home.pause().resume();
        executor.runAll();
        // Running the background part leaves the adapter at 2; the count drops to 1 only once the
        // main looper handles the result.
        assertEquals(2, list.getAdapter().getCount());
        awaitLoaded();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void removingTheLastAddressThenAddingOneShowsTheListAgain() throws Exception {
        String user = api("sign_up?first_name=Lee&last_name=Lone&phone=4165550177&password=lone1234&email=lee"
                + System.nanoTime() + "@freshfold.test").getJSONArray("data").getJSONObject(0).getString("id");
        String address = "add_address?source_id=" + user + "&city=Toronto&state=ON&postal_code=M5V&phone=4165550177&street=";
        api(address + "1+Only+Rd");
        signInDemo();
        // Signed in as the demo user, but the global source id now points at the new user, so home
        // loads that user's address.
        GlobalsBean.source_id = user;
        home = startHome();
        settings = selectTab(2);
        ListView list = addresses();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLoaded();
        assertEquals(0, GlobalsBean.addressBeanArrayList.size());
        api(address + "2+New+Rd");
        Params.addressChangeStatus = 1;
        home.pause().resume();
        awaitLoaded();
        // After a new address and a reload, the list view is visible again with one entry.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }
}
