/*
 * Holds one order as returned from the server, every field a String that stays null until set: its
 * id and order number, description, pickup date and time, totals, delivery address and status,
 * order date, feedback and item count. Nothing is parsed or computed here, so dates, amounts and
 * counts stay in whatever text form they were set with.
 */
package weldetix.tapfreaks.net.Beans;

public class OrderBeanServer {
    /**
     * Record id, separate from orderNumber; the two getters return different fields and neither is
     * derived from the other.
     */
    private String id;
    private String ord_description;
    private String pickup_date;
    private String pickup_time;
    /**
     * total and grandTotal are stored independently; setting total does not update grandTotal, so
     * each must be set from its own source.
     */
    private String total;
    private String grandTotal;
    private String delivery_address;
    private String order_date;
    private String user_feedback_msg;
    private String user_feedback_rating;
    /**
     * Delivery status text and deliveryStatusID are two separate fields, each set by its own
     * setter.
     */
    private String delivery_status;
    private String deliveryStatusID;
    /**
     * Item count as text, e.g. "3", not an int.
     */
    private String total_items;
    private String orderNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrd_description(String ord_description) {
        this.ord_description = ord_description;
    }

    public void setPickup_date(String pickup_date) {
        this.pickup_date = pickup_date;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public void setUser_feedback_msg(String user_feedback_msg) {
        this.user_feedback_msg = user_feedback_msg;
    }

    public void setUser_feedback_rating(String user_feedback_rating) {
        this.user_feedback_rating = user_feedback_rating;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }

    public String getDeliveryStatusID() {
        return deliveryStatusID;
    }

    public void setDeliveryStatusID(String deliveryStatusID) {
        this.deliveryStatusID = deliveryStatusID;
    }

    public String getTotal_items() {
        return total_items;
    }

    public void setTotal_items(String total_items) {
        this.total_items = total_items;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
