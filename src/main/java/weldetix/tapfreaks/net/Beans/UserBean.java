/*
 * Holds a user's profile as Strings: id, names, email, image, phone, password, card fields, postal
 * code, offer status and an address of street, suite, city and province. MyApplication reads the
 * stored user at startup and, when one exists, copies its id into GlobalsBean.source_id. The
 * address here is one set of fields on the user, separate from AddressBean entries.
 */
package weldetix.tapfreaks.net.Beans;

public class UserBean {
    /**
     * Copied into GlobalsBean.source_id at startup whenever a stored user exists.
     */
    private String id;
    private String first_name;
    private String last_name;
    private String email;
    private String image;
    private String phone;
    private String password;
    private String card_cvc;
    private String card_date;
    /**
     * Card number, date and CVC are three separate text fields, each set on its own.
     */
    private String card_no;
    private String postal_code;
    /**
     * Offer status as text; nothing here checks or converts its value.
     */
    private String offer_status;
    private String street;
    private String suite;
    private String city;
    private String province;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCard_cvc(String card_cvc) {
        this.card_cvc = card_cvc;
    }

    public void setCard_date(String card_date) {
        this.card_date = card_date;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getOffer_status() {
        return offer_status;
    }

    public void setOffer_status(String offer_status) {
        this.offer_status = offer_status;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
