/*
 * An order as the server returns it: a row of the order list, or the full details with product and
 * total rows. Gson fills fields by name. Only customer_id and order_id have setters, so they are
 * the only values a request built from this class can carry. Every other field is read-only, and
 * any key missing from a reply leaves its field null, lists included.
 */
package com.evratia.fin_and_rib.api.model;

import java.util.List;

/**
 * One order: a row of the order list, or the order details with its product rows and total rows.
 */
public class MyOrderListModel {

    private String customer_id;
    private String order_id;
    /**
     * Kept as the server's string; nothing here parses it as a date.
     */
    private String date_added;
    /**
     * String amount, shown as sent.
     */
    private String total;
    /**
     * Count of items as a string, not parsed here.
     */
    private String no_of_items;
    /**
     * Status text of the order, such as the "Pending" that checkout sets.
     */
    private String order_status;
    private String payment_method;
    private String delivery_date;
    private String delivery_time;
    private String firstname;
    private String lastname;
    private String shipping_address_1;
    private String shipping_address_2;
    private String shipping_city;
    private String shipping_country;
    private String shipping_postcode;
    /**
     * Product rows of the order details, mapped to the same model the checkout sends.
     */
    private List<OrderProductsDetailsModel> products;
    /**
     * Total rows reuse OrderProductsDetailsModel, so each total row is read through that model's
     * fields.
     */
    private List<OrderProductsDetailsModel> totals;

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getTotal() {
        return total;
    }

    public String getNo_of_items() {
        return no_of_items;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getShipping_address_1() {
        return shipping_address_1;
    }

    public String getShipping_address_2() {
        return shipping_address_2;
    }

    public String getShipping_city() {
        return shipping_city;
    }

    public String getShipping_country() {
        return shipping_country;
    }

    public String getShipping_postcode() {
        return shipping_postcode;
    }

    public List<OrderProductsDetailsModel> getProducts() {
        return products;
    }

    public List<OrderProductsDetailsModel> getTotals() {
        return totals;
    }
}
