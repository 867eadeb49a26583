package com.evratia.fin_and_rib.api.model;

import java.io.Serializable;

/**
 * One cutting option of a product. price_prefix "+" adds price to the product's price, any other
 * prefix subtracts it.
 */
public class OptionModel implements Serializable {

    private String cut_type;
    private String image;
    private String price;
    private String price_prefix;

    public String getCut_type() {
        return cut_type;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_prefix() {
        return price_prefix;
    }
}
