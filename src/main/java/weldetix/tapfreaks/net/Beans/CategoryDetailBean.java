/*
 * Holds one service of a category as Strings: its id and categoryId, title, image, descriptions,
 * FAQ, price, minimum quantity, status and the four fields dry_cleaning, ironing, laundering and
 * washing_n_ironing. Its title, image, categoryId, faq, descriptions, price and those four fields
 * share names with the fields OrdersBeanLocal keeps for a cart item. Nothing is parsed or checked
 * here.
 */
package weldetix.tapfreaks.net.Beans;

public class CategoryDetailBean {
    private String id;
    private String title;
    private String image;
    /**
     * categoryId is stored apart from id; the two are independent values and neither is derived
     * from the other.
     */
    private String categoryId;
    private String min_qty;
    private String description;
    private String short_description;
    private String faq;
    /**
     * Price stays text as received, so a value like "4.99" must be parsed before any total is
     * built from it.
     */
    private String price;
    private String dry_cleaning;
    private String ironing;
    private String laundering;
    private String washing_n_ironing;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setMin_qty(String min_qty) {
        this.min_qty = min_qty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public void setStatus(String status) {
        this.status = status;
    }
}
