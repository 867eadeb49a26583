/*
 * Holds the server base address and the query-string routes of its API, grouped by area: customer,
 * category, product, order and custom. Each route starts with ?route= and has the form
 * api/<area>/_<action>. BASE_URL ends with a slash after the script name, so appending a route to
 * it gives a complete request address. For example, BASE_URL + CATEGORY_LIST ends in
 * index.php/?route=api/category/_list. The route values have to match the server's spelling
 * exactly, since the constant names are not sent.
 */
package com.evratia.fin_and_rib.CommonPackages;

public class ServiceUrlVariables {
    public static final String BASE_URL = "https://shop.example/index.php/";

    public static final String LOGIN_VIA_OTP = "?route=api/customer/_login";
    public static final String CHANGE_PASSWORD = "?route=api/customer/_changepassword";
    public static final String LOGIN = "?route=api/customer/_loginpassword";
    public static final String FORGOT_PASSWORD = "?route=api/customer/_forgetpassword";
    public static final String OTP_VERIFY = "?route=api/customer/_otpverify";
    public static final String SIGNUP = "?route=api/customer/_signup";
    public static final String PROFILE_UPDATE = "?route=api/customer/_profileupdate";
    public static final String UPDATE_PASSWORD = "?route=api/customer/_updatepassword";
    public static final String CATEGORY_LIST = "?route=api/category/_list";
    public static final String PRODUCT_LIST = "?route=api/product/_list";
    public static final String FEATURED_LIST = "?route=api/product/_featured";
    public static final String BEST_SELLER_LIST = "?route=api/product/_bestseller";
    public static final String STOCK_AVAILABILITY_CHECK = "?route=api/product/_get";
    public static final String MY_ORDER_LIST = "?route=api/order/_myorders";
    public static final String PLACE_ORDER = "?route=api/order/_add_order_before_payment";
    public static final String COUPON_CHECK = "?route=api/order/_coupon";
    /**
     * The request goes to the route exactly as spelled in the value, so the value, not the
     * constant name, decides which server action is called.
     */
    public static final String UPDATE_PAYMENT_STATUS = "?route=api/order/_change_order_stauts";
    public static final String DELIVERY_DATE_TIME = "?route=api/order/_deliverydate";

    /**
     * The address routes live under the customer area, not the order area, even though they serve
     * delivery.
     */
    public static final String DELIVERY_ADDRESS_LIST = "?route=api/customer/_listaddress";
    public static final String DELIVERY_ADDRESS_ADD = "?route=api/customer/_addressadd";
    public static final String DELIVERY_ADDRESS_UPDATE = "?route=api/customer/_addressupdate";
    public static final String DELIVERY_ADDRESS_DELETE = "?route=api/customer/_addressdelete";

    public static final String PINCODE_AVAILABILITY = "?route=api/custom/_checkpincode";
    public static final String MARQUEE_TEXT = "?route=api/custom/_getCustomComments";
    public static final String BANNER_IMAGES = "?route=api/custom/_getbanners";
}
