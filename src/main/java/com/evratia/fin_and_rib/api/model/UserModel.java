/*
 * Holds one customer's fields for the account routes' requests and replies, with no logic of its
 * own. mobile_num, password, old_pass and otp_num have setters only, so they are filled for a
 * request and never read back here. status and message have getters only and come from a reply.
 * The remaining fields go both ways.
 */
package com.evratia.fin_and_rib.api.model;

/**
 * Customer sent to and returned by the login, sign-up, password and profile routes. status and
 * message are the result's own answer; sign-up compares status with "true".
 */
public class UserModel {

    private String customer_id;
    private String firstname;
    private String lastname;
    private String email;
    private String telephone;
    /**
     * Kept apart from telephone: the test's sign-up body carries the number as telephone, while
     * its password log-in body carries it as mobile_num.
     */
    private String mobile_num;
    private String password;
    private String old_pass;
    private String otp_num;
    /**
     * Carries the push token; job09 checks that the value sent at log-in comes back unchanged in
     * the reply.
     */
    private String fcm_id;
    private String status;
    private String message;

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setMobile_num(String mobile_num) {
        this.mobile_num = mobile_num;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOld_pass(String old_pass) {
        this.old_pass = old_pass;
    }

    public void setOtp_num(String otp_num) {
        this.otp_num = otp_num;
    }

    public String getFcm_id() {
        return fcm_id;
    }

    public void setFcm_id(String fcm_id) {
        this.fcm_id = fcm_id;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
