/*
 * Holds one promotion's id, title, subtitle, price, image URL and expiry flag as Strings; it is
 * Serializable so ActivityPromotionDetail can receive it through getSerializableExtra under
 * "promotion".
 */
package weldetix.tapfreaks.net.Beans;

import java.io.Serializable;

public class Promotion implements Serializable {
    /**
     * Fixed version number, so a serialized Promotion still reads back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String subtitle;
    private String price;
    private String imageURL;
    /**
     * Expiry flag as text; ActivityPromotionDetail hides its expiry label only for "0".
     */
    private String isExpired;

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }
}
