/*
 * Keeps app-wide mutable state in public static fields, so one screen can set a value and another
 * read it later; values last only while the process lives.
 */
package weldetix.tapfreaks.net.helper;

public class Params {
	public static String type, from, lng, lat, orderNumber, totalAmount, active_status, postal_code, city, instruction,
	province, addressID, addressFrom, suite, street, phone, amountTotal, amountGrandTotal, faqID;
	public static String my_custom_id = "", device_token = "", emailForReset = "", hashForReset = "", idForReset = "";
	public static String[] order_title;
	public static boolean isVoucher;
	public static int position, itemCount, faqPos, addressChangeStatus, notification_status, checkOutAddressStatus;
	public static double voucher_discount;
	public static String voucher_code = "";
	/**
	 * Unlike most fields here, these start non-null, so a read before any assignment gets "0.0"
	 * rather than null.
	 */
	public static String user_lat = "0.0", user_lng = "0.0";
}
