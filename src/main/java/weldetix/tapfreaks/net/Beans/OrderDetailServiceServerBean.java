/*
 * Holds one service line of an order as Strings; CustomOrderDetailViewCell shows its title,
 * quantity, unit price and line total in a row.
 */
package weldetix.tapfreaks.net.Beans;

public class OrderDetailServiceServerBean {
    private String title;
    /**
     * Quantity as text; the row adapter compares it with "1" to choose between "item" and "items".
     */
    private String qty;
    /**
     * Shown with " per item" appended.
     */
    private String unit_price_at_order;
    /**
     * Line total as given and shown unchanged; nothing here multiplies qty by unit_price_at_order,
     * so the two can disagree if set inconsistently.
     */
    private String unit_total_amount;
    private String image;
    private String dry_cleaning;
    private String ironing;
    private String laundering;
    private String washing_n_ironing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getUnit_price_at_order() {
        return unit_price_at_order;
    }

    public void setUnit_price_at_order(String unit_price_at_order) {
        this.unit_price_at_order = unit_price_at_order;
    }

    public String getUnit_total_amount() {
        return unit_total_amount;
    }

    public void setUnit_total_amount(String unit_total_amount) {
        this.unit_total_amount = unit_total_amount;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDry_cleaning(String dry_cleaning) {
        this.dry_cleaning = dry_cleaning;
    }

    public void setIroning(String ironing) {
        this.ironing = ironing;
    }

    public void setLaundering(String laundering) {
        this.laundering = laundering;
    }

    public void setWashing_n_ironing(String washing_n_ironing) {
        this.washing_n_ironing = washing_n_ironing;
    }
}
