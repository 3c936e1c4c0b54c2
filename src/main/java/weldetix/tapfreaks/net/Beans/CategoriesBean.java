/*
 * Holds one category's id, title, image and start_from values, all as Strings that stay null until
 * set; no field is parsed or checked here.
 */
package weldetix.tapfreaks.net.Beans;

public class CategoriesBean {
    private String id;
    private String title;
    private String image;
    /**
     * Kept as text like the rest, so any numeric use needs parsing first.
     */
    private String start_from;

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

    public String getStart_from() {
        return start_from;
    }

    public void setStart_from(String start_from) {
        this.start_from = start_from;
    }
}
