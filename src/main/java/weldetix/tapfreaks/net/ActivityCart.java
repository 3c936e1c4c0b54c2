/*
 * Shows the locally stored cart, prices it and starts checkout. onCreate loads the saved orders
 * once into ordersBeanLocalArrayList, which feeds every later step. initNavBar wires the header
 * and the checkout button, and initComps sums each order's amount and shows subtotal, tax and
 * grand total. Checkout goes straight to CheckOutView, or first through the validateVoucher task
 * when a code was typed. The cart is changed by adding a unit or swiping a row away. Either change
 * saves the order, then finishes and restarts this screen so the totals are rebuilt from storage.
 */
package weldetix.tapfreaks.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Util.Common;
import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.Customs.CustomCartAdapter;
import weldetix.tapfreaks.net.helper.JSONParser;
import weldetix.tapfreaks.net.helper.ListViewSwipeGesture;
import weldetix.tapfreaks.net.helper.Params;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCart extends AppCompatActivity {

	Context context;
	RelativeLayout cartEmptyView;
	public static ListView cartListView;
	/**
	 * Assigned only in initComps when the cart has at least one order, so update() needs a
	 * non-empty cart to have been loaded first.
	 */
	static CustomCartAdapter customCartAdapter;
	ArrayList<OrdersBeanLocal> ordersBeanLocalArrayList;
	TextView tv_total, tv_tax, tv_grandTotal;
	float total = 0,grandTotal = 0,_total = 0,_grandTotal=0;
	/**
	 * Tax rate as a percentage, applied as amount * tax / 100; 20.00 gives 2.60 tax and 22.60
	 * grand total.
	 */
	static float tax = 13;
	Button checkOutButton;
	DecimalFormat df;
	EditText et_voucher_code;
	String voucherCode = null;
	String products_id = "";
	int newQuantity = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		context = this;

		// Must run before initNavBar and initComps, which both branch on whether this list is
		// empty.
		ordersBeanLocalArrayList = SharedPrefencesGlobalBean.getAllOrdersObject(this);
		initNavBar();
		initComps();

	}

	/**
	 * Re-binds the static adapter so the list redraws; callable from outside without an activity
	 * reference.
	 */
	public static void update() { cartListView.setAdapter(customCartAdapter); }

	public void initNavBar(){
		headerNavigation();
		if (!ordersBeanLocalArrayList.isEmpty()) {
			// The checkout listener only exists for a non-empty cart; an empty cart hides the
			// button and the tax, voucher and total rows instead.
			checkOutButton = (Button) findViewById(R.id.checkOutButton);

			checkOutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (GlobalsBean.isNetworkAvailable(context)) {
						// et_voucher_code is assigned in initComps, after this listener is set,
						// but a click can only come once onCreate has finished.
						voucherCode = et_voucher_code.getText().toString();
						Log.d("mVoucher",voucherCode);
						Params.voucher_code = voucherCode;
						if (SharedPrefencesGlobalBean.isloggedIn(getApplicationContext())) {
							// The checkout screens read the cart and amounts from these static
							// fields rather than from Intent extras.
							CheckOutView.TotalAmount = grandTotal;
							CheckOutDetailView.totalAmount = grandTotal;
							CheckOutDetailView.voucherCode = voucherCode;
							CheckOutDetailView.ordersBeanLocalArrayList = ordersBeanLocalArrayList;
							if (voucherCode.length() > 0) {
								for(int i = 0; i < ordersBeanLocalArrayList.size(); i++)
								{
									// Builds a comma list of product ids, restarting at index 0 so
									// repeated clicks don't append to an old list; ids 4, 7, 9
									// give "4,7,9".
									products_id = (i == 0 ? "" : products_id + ",") + ordersBeanLocalArrayList.get(i).getId();
								}
								new validateVoucher().execute();
								// execute() is asynchronous, so this flag is set before the server
								// has answered.
								Params.isVoucher = true;
							} else {
								Params.isVoucher = false;
								Log.d("AMNT", "total : "+total);
								Log.d("AMNT", "grandTotal : "+grandTotal);
								Intent intent = new Intent(ActivityCart.this,CheckOutView.class);
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(ActivityCart.this,RegisterationView.class);
							// A user who is not logged in is sent to registration instead of
							// checkout, with the task flags clearing screens above it.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					} else {
						Toast.makeText(context, "Please Check your internet Connection and try again",Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
		else {
			findViewById(R.id.checkOutButton).setVisibility(View.GONE);
			findViewById(R.id.rl_tax).setVisibility(View.GONE);
			findViewById(R.id.rl_voucher_code).setVisibility(View.GONE);
			findViewById(R.id.totalAmmount).setVisibility(View.GONE);
		}
	}

	/**
	 * Logs the totals for the order held in ActivityCategoryDetails.tempOrdersBeanLocal; nothing
	 * is stored or shown.
	 */
	public static void logItemTotals() {
		// The regex drops runs of characters other than digits and dots, and any dot not followed
		// by a digit, so "Amount: $12.50" becomes "12.50". Parsing as float and casting lets a
		// quantity like "3.0" become 3.
		int quant = (int) Float.valueOf(ActivityCategoryDetails.tempOrdersBeanLocal.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", "")).floatValue();

		float unitPrice = Float.valueOf(ActivityCategoryDetails.tempOrdersBeanLocal.getPrice().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));

		float totalAmmount = quant * unitPrice;

		Log.d("TAG", "Total: " + totalAmmount);

		float tax_amount = totalAmmount * tax / 100;
		Log.d("TAG", "taxed amount : " + tax_amount);
		Log.d("TAG", "Quantity: " + quant);
		Log.d("TAG", "Grand total: " + (totalAmmount + tax_amount));
	}

	public void initComps(){
		cartEmptyView = (RelativeLayout) findViewById(R.id.cartEmptyView);
		tv_grandTotal = (TextView) findViewById(R.id.totalAmmount);
		et_voucher_code = (EditText) findViewById(R.id.et_voucher_code);
		cartListView = (ListView) findViewById(R.id.cartListView);
		// Swipes on rows go to swipeListener; Single mode is set on the gesture helper before it
		// is attached.
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(cartListView, swipeListener, this);
		touchListener.SwipeType = ListViewSwipeGesture.Single;
		cartListView.setOnTouchListener(touchListener);


		// format double to two decimal places
 		df = new DecimalFormat("0.00");

		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_tax = (TextView) findViewById(R.id.tv_tax);
		tv_grandTotal.setText("Total   : $0.00");
		if(!ordersBeanLocalArrayList.isEmpty()) {
			for (OrdersBeanLocal ord : ordersBeanLocalArrayList) {
				// Each order stores its line amount as display text, so the number is cut out of
				// it before summing.
				float totalAmmount = Float.valueOf(ord.getAmmount().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
				total += totalAmmount;
			}
			// With orders of 12.50 and 7.50, total is 20.00 and grandTotal is 20 + 2.6 = 22.60.
			grandTotal = total + (total * tax / 100);
			// These are written as raw float strings, while the labels below use the two-decimal
			// format.
			Params.amountTotal = "" + total;
			Params.amountGrandTotal = "" + grandTotal;
			tv_tax.setText("$" + df.format((total * tax / 100)));
			tv_total.setText("$" + df.format(total));
			String aText = " <b>Grand Total: </b>$" + df.format(grandTotal);
			tv_grandTotal.setText(Html.fromHtml(aText));
			// Always true inside the non-empty branch, so the list is shown and the empty view
			// hidden whenever there are orders.
			if (ordersBeanLocalArrayList.size() > 0) {
				cartListView.setVisibility(View.VISIBLE);
				cartEmptyView.setVisibility(View.GONE);
				customCartAdapter = new CustomCartAdapter(this, R.layout.test_layout_swipe_delete, ordersBeanLocalArrayList);
				cartListView.setAdapter(customCartAdapter);
			}
		}
	}

	/**
	 * Adds one unit to tempOrdersBeanLocal. Its item count and amount text are rewritten from unit
	 * price times the new quantity, and it is saved under its title. Then this screen is restarted
	 * so the totals are recomputed.
	 */
	public void addItem()
	{
		int quantity=(int) Float.valueOf(ActivityCategoryDetails.tempOrdersBeanLocal.getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", "")).floatValue();
		float unitPrice = Float.valueOf(ActivityCategoryDetails.tempOrdersBeanLocal.getPrice().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
		// A stored quantity of 2 at a unit price of 3.50 becomes 3, so the line amount is built
		// from 10.50.
		newQuantity = quantity + 1;
		String totalAmmount = ""+Common.toCents(newQuantity*unitPrice);
		Log.d("TAG", "totalAmmount: " + totalAmmount);
		Log.d("TAG", "GT: " + ActivityCategoryDetails.tempOrdersBeanLocal.getPrice() + " / " + ActivityCategoryDetails.tempOrdersBeanLocal.getTitle());
		Log.d("TAG", "Quantity: " + newQuantity);
		// Kept in the same "Amount: $" text form that initComps strips back to a number.
		ActivityCategoryDetails.tempOrdersBeanLocal.setAmmount("Amount: $"+Double.parseDouble(totalAmmount));
		ActivityCategoryDetails.tempOrdersBeanLocal.setItems(""+newQuantity);
		SharedPrefencesGlobalBean.saveOrdersLocalObject(context, ActivityCategoryDetails.tempOrdersBeanLocal, ActivityCategoryDetails.tempOrdersBeanLocal.getTitle());
		finish();
		startActivity(new Intent(context, ActivityCart.class));
	}

	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

		@Override
		public void OnClickListView(int _position) {

		}

		@Override
		public void LoadDataForScroll(int count) {

		}

		@Override
		public void FullSwipeListView(int position) {
			Toast.makeText(getApplicationContext(), "Action_2", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void HalfSwipeListView(final int position) {

			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCart.this);
			alertDialogBuilder.setTitle("Confirm Remove");
			alertDialogBuilder
					.setMessage("Are you sure you want remove this?")
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Copies the chosen row into tempOrdersBeanLocal before removal. The
							// position indexes ordersBeanLocalArrayList, which matches the list
							// the adapter was built from.
							ActivityCategoryDetails.tempOrdersBeanLocal = ordersBeanLocalArrayList.get(position);
							// Orders are keyed by title in storage, so removing by title deletes
							// that whole line.
							SharedPrefencesGlobalBean.removeOrdersObject(ActivityCart.this, ActivityCategoryDetails.tempOrdersBeanLocal.getTitle());
							finish();
							// Restarts the screen to reload the cart without the removed order;
							// the zero transitions hide the restart.
							startActivity(new Intent(ActivityCart.this, ActivityCart.class));
							((Activity)context).overridePendingTransition(0, 0);
						}
					})
					.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {
			Toast.makeText(getApplicationContext(), "Delete", Toast.LENGTH_SHORT).show();
		}
	};

	
	
		
	public void headerNavigation()
	{
		ImageView back = (ImageView)findViewById(R.id.btn_signout);
		ImageView promotions = (ImageView)findViewById(R.id.btn_promotions);
		ImageView gotoCart = (ImageView) findViewById(R.id.btn_cart);
		promotions.setVisibility(View.GONE);
		back.setImageResource(R.drawable.navbackl);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  onBackPressed();
				
			}
		});
		cartItemCount();
	}

	/**
	 * Shows the badge with the sum of the item quantities of all stored orders, not the number of
	 * orders; two orders of 2 and 3 items show 5.
	 */
	public void cartItemCount() {
		try {
			ArrayList<OrdersBeanLocal> cart = SharedPrefencesGlobalBean.getAllOrdersObject(context);
			int count = 0;
			if (cart.size() > 0) {
				findViewById(R.id.rl_item_count).setVisibility(View.VISIBLE);
				for (int i = 0; i < cart.size(); i++) {
					count += (int) Float.parseFloat(cart.get(i).getItems().replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
				}
			} else {
				findViewById(R.id.rl_item_count).setVisibility(View.GONE);
				// With an empty cart the badge and voucher field are hidden and the badge text is
				// set to 0.
				findViewById(R.id.et_voucher_code).setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.tv_item_count)).setText("" + count);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks the server whether the voucher applies to the cart, then shows the discounted price or
	 * an error.
	 */
	class validateVoucher extends AsyncTask<String, String, String> {
		JSONObject json ;
		JSONParser jParser = new JSONParser();
		String status = null, message = null,discount = null;
		float _discount = 0,_total=0,_grandTotal=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("code", voucherCode));
			params.add(new BasicNameValuePair("customer_id", GlobalsBean.source_id));
			params.add(new BasicNameValuePair("product_ids", products_id));
			// The amount sent is the pre-tax subtotal without any discount.
			params.add(new BasicNameValuePair("amount", total+""));
			json = jParser.makeHttpRequest(GlobalsBean.SERVICE_URL + "validate_voucher", "GET", params);
			Log.d("TAG", "" + json);
			try {
				// Checking for SUCCESS TAG
				status = json.get("status").toString();
				message = json.get("message").toString();
				if(status.equalsIgnoreCase("success")){
					discount = json.get("discount").toString();
					// On success the discount is also shared through Params for the later checkout
					// screens.
					Params.voucher_discount = Double.parseDouble(discount);
				}
			} catch (JSONException | NullPointerException e1) {
				e1.printStackTrace();
				status = null;
				message = GlobalsBean.REPLY_ERROR;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			runOnUiThread(new Runnable() {
				public void run() {
					findViewById(R.id.loadingPanel).setVisibility(View.GONE);
					if("success".equalsIgnoreCase(status)){
						DecimalFormat df = new DecimalFormat("0.00");
						_discount = Float.parseFloat(discount);
						_total = total;
						// Tax is charged after the discount. A subtotal of 20 with a discount of 5
						// gives 15 + 1.95 = 16.95.
						_grandTotal = _total - _discount + ((_total-_discount)*tax/100);
						Params.amountTotal = "" + _total;
						// The discounted grand total is stored already formatted to two decimals,
						// unlike the plain float string initComps stores.
						Params.amountGrandTotal = df.format(_grandTotal);
						Log.e("amount:",""+((_total-_discount)*tax/100));
						Log.e("amount:",""+_grandTotal);
						// Showing Alert Message
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCart.this);
						alertDialogBuilder.setTitle("LaundrEZ");
						alertDialogBuilder.setMessage(message);
						alertDialogBuilder.setCancelable(true);
						if (status.equalsIgnoreCase("success")) {
							alertDialogBuilder.setPositiveButton("Continue",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									// Checkout starts only after the user confirms the voucher
									// message.
									Intent intent = new Intent(ActivityCart.this,CheckOutView.class);
									startActivity(intent);
								}
							});
						} else {
							alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
						}
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					} else {
						// A status other than success, or a null one, shows only the message and
						// does not open checkout.
						GlobalsBean.showAlert(ActivityCart.this, message);
					}
				}
			});
		}
	}

}
