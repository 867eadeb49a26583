/*
 * One Gson-mapped class serves both as the body of address requests and as an item of address
 * replies. Fields are matched to JSON keys by name. Fields with setters can be sent, and fields
 * with getters are read back. select is a primitive boolean, so unlike the null strings Gson
 * writes it into every request body too, as false unless it was set.
 */
package com.evratia.fin_and_rib.api.model;

/**
 * One delivery address, as sent to and returned by the address routes. select marks the address
 * picked in the list; the server never sends it, so it starts false.
 */
public class DeliveryAddressModel {

    /**
     * Setter only, so it is sent to identify the customer and never read from a reply.
     */
    private String customer_id;
    /**
     * Readable and settable, so the same id read from the list can be sent back to name the
     * address.
     */
    private String address_id;
    private String firstname;
    private String lastname;
    /**
     * Key name kept as the server uses it; renaming the field would change the JSON key.
     */
    private String plat_no;
    private String address_1;
    private String address_2;
    private String city;
    private String state;
    /**
     * A string, so leading zeros in a postcode are kept.
     */
    private String postcode;
    private String country;
    private String landmark;
    /**
     * Getter only: server text in a reply, never sent with a value.
     */
    private String message;
    /**
     * Selection flag kept on the client. A reply without the key leaves it false, and setSelect
     * marks the row the user picks.
     */
    private boolean select;

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPlat_no() {
        return plat_no;
    }

    public void setPlat_no(String plat_no) {
        this.plat_no = plat_no;
    }

    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public void setAddress_2(String address_2) {
        this.address_2 = address_2;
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

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getMessage() {
        return message;
    }

    public boolean getSelect() {
        return select;
    }

    /**
     * Callers that allow one picked address must clear the other rows themselves; nothing here
     * does it.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
