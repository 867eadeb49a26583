package com.evratia.fin_and_rib.api.model;

/**
 * One row of an order: a product row (product_id, name, quantity, price, total, cut_type), which
 * checkout also sends for each cart row, or a total row (title, value).
 */
public class OrderProductsDetailsModel {

    private String product_id;
    private String name;
    private String quantity;
    private String price;
    private String total;
    private String cut_type;
    private String title;
    private String value;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setCut_type(String cut_type) {
        this.cut_type = cut_type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
