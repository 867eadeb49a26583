/*
 * One Gson-mapped body shared by several routes. Gson matches fields to JSON keys by name, since
 * no field is annotated. Each caller sets only the fields its route uses, and the rest stay null,
 * which Gson leaves out of the body by default. Fields with only a setter are sent and never read;
 * fields with only a getter are read from replies.
 */
package com.evratia.fin_and_rib.api.model;

import java.util.List;

/**
 * Request body and result of the postcode check and of the checkout routes: couponCheck sends
 * coupon_code and total and reads discount and message; placeOrder sends the order and reads
 * order_id; updatePaymentStatus sends order_id and order_status.
 */
public class CheckoutModel {

    /**
     * Set only for the postcode check.
     */
    private String pincode;
    /**
     * Server text for the user, e.g. the coupon result shown in a toast.
     */
    private String message;
    private String customer_id;
    private String address_id;
    private String coupon_code;
    private String total;
    /**
     * A string amount that CheckoutActivity parses with Double.parseDouble, so the server must
     * send a plain number such as "50".
     */
    private String discount;
    /**
     * One entry per cart row, sent by placeOrder.
     */
    private List<OrderProductsDetailsModel> products;
    private String shipping_method;
    private String shipping_charge;
    private String delivery_date;
    private String delivery_time;
    private String payment_method;
    /**
     * Filled by the placeOrder reply and set again on the updatePaymentStatus request.
     */
    private String order_id;
    private String order_status;

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getMessage() {
        return message;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDiscount() {
        return discount;
    }

    public void setProducts(List<OrderProductsDetailsModel> products) {
        this.products = products;
    }

    public void setShipping_method(String shipping_method) {
        this.shipping_method = shipping_method;
    }

    public void setShipping_charge(String shipping_charge) {
        this.shipping_charge = shipping_charge;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }
}
