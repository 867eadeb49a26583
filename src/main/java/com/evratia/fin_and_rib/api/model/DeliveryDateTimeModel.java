/*
 * Holds one delivery date and its delivery time strings. ApiService.deliveryDateTime sends one as
 * the request body and gets a list of them back.
 */
package com.evratia.fin_and_rib.api.model;

public class DeliveryDateTimeModel {

    private String delivery_date;
    private String[] delivery_time;

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String[] getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String[] delivery_time) {
        this.delivery_time = delivery_time;
    }
}
