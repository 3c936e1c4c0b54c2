/*
 * Holds one saved delivery address, every field a String that stays null until its setter runs.
 * EditAddressView copies street, plot number, city, state, postal code, phone, type, instruction,
 * lat and lng into its form fields and takes the id to name the address it updates; no field is
 * checked or converted here.
 */
package weldetix.tapfreaks.net.Beans;

public class AddressBean {
    /**
     * Server id of the address; EditAddressView copies it into Params.addressID and sends it as
     * the "id" query parameter of update_address/.
     */
    private String id;
    private String user_id;
    private String street;
    private String city;
    private String state;
    private String phone;
    private String postalCode;
    private String plot_number;
    /**
     * Type is free text, shown as is in the edit form.
     */
    private String type;
    private String instruction;
    /**
     * Coordinates are kept as text, not numbers, and go straight into the edit form's lat and lng
     * fields.
     */
    private String lat;
    private String lng;
    /**
     * Two separate status fields; setting one leaves the other unchanged.
     */
    private String active_status;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPlot_number() {
        return plot_number;
    }

    public void setPlot_number(String plot_number) {
        this.plot_number = plot_number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getActive_status() {
        return active_status;
    }

    public void setActive_status(String active_status) {
        this.active_status = active_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
