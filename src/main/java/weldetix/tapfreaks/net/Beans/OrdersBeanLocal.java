/*
 * Holds one cart item: the service's title, image, texts, category and service fields, plus the
 * chosen items count, unit price and amount, all as Strings. CheckOutDetailView keeps a static
 * list of these while the order moves on to payment. There is no id field of its own, so
 * service_id is the item's identity.
 */
package weldetix.tapfreaks.net.Beans;

public class OrdersBeanLocal {
    private String title;
    /**
     * items, price and ammount are three independent text fields; none is computed from the others
     * here, so updating items leaves ammount unchanged.
     */
    private String items;
    private String price;
    private String ammount;
    private String image;
    /**
     * Also returned by getId and getItemID, so two cart entries with the same service_id report
     * the same id.
     */
    private String service_id;
    private String categoryId;
    /**
     * The category title is stored with the item rather than looked up through categoryId.
     */
    private String categoryTitle;
    private String faq;
    private String description;
    private String short_description;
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

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmmount() {
        return ammount;
    }

    public void setAmmount(String ammount) {
        this.ammount = ammount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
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

    // the cart item's id is the id of its service
    public String getId() {
        return service_id;
    }

    /**
     * Second accessor for the same value as getId; setService_id changes what both return.
     */
    public String getItemID() {
        return service_id;
    }
}
