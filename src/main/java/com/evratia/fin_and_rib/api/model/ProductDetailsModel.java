package com.evratia.fin_and_rib.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * One product. Serializable because it travels in a Bundle; it is also kept as JSON in the
 * preferences. special is "0" when there is no special price. The marquee reply fills only
 * message and banner rows only image_url.
 */
public class ProductDetailsModel implements Serializable {

    private String product_id;
    private String category_id;
    private String name;
    private String description;
    private String price;
    private String special;
    private String currency;
    private String stock_status;
    private String image_url;
    private List<OptionModel> cutting_options;
    private String message;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecial() {
        return special;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStock_status() {
        return stock_status;
    }

    public String getImage_url() {
        return image_url;
    }

    public List<OptionModel> getCutting_options() {
        return cutting_options;
    }

    public String getMessage() {
        return message;
    }
}
