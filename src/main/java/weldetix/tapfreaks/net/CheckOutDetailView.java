package weldetix.tapfreaks.net;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.OrdersBeanLocal;

// Holds the order while ActivityCart and CheckOutView hand it on to PaymentForm
public class CheckOutDetailView {
    public static float totalAmount;
    public static String voucherCode;
    public static ArrayList<OrdersBeanLocal> ordersBeanLocalArrayList;
    public static String pickUpDate, pickUpTime, dropOffDate, dropOffTime, Address;
}
