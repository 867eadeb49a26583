package com.evratia.fin_and_rib.api.model;

/**
 * One category of the home grid; the list request sends it empty.
 */
public class CategoryModel {

    private String category_id;
    private String name;
    private String image;

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
