/*
 * Collects the app's shared string constants in one place: preference keys (the SP_ prefix), field
 * names for product, cart, profile and order data, user-facing messages and error texts, screen or
 * case tags, and two validation regular expressions. Each value is a literal or a concatenation of
 * literals, so each is a compile-time constant that Java copies into every class that uses it.
 * Changing a value therefore needs a rebuild of those classes. Changing an SP_ value also leaves
 * data saved under the old key unreachable.
 */
package com.evratia.fin_and_rib.CommonPackages;

public class CommonVariables {
    public static final String MSG_NETWORK_UNAVAILABLE = "Network unavailable";
    public static final String BLANK_STRING = "";


    /**
     * Keys into the default preference file. Every SP_ value in this class is distinct. A new key
     * must not reuse an existing value, or the two would read and overwrite the same entry. A key
     * must also always be read back with the type it was written with, since SharedPreferences
     * getters throw ClassCastException on a mismatch.
     */
    public static final String SP_USER_NAME = "sp_user_name";
    public static final String SP_FIRST_NAME = "sp_first_name";
    public static final String SP_LAST_NAME = "sp_last_name";
    public static final String SP_DEVICE_ID = "sp_device_id";
    public static final String SP_DEVICE_TOKEN = "sp_device_token";
    public static final String SP_GCM_ID = "sp_gcm_id";
    public static final String SP_FCM_ID = "sp_fcm_id";
    public static final String SP_DEVICE_DETAILS = "sp_device_details";
    public static final String SP_NOTIFICATION = "sp_notification";
    public static final String SP_LOGIN_STATUS = "sp_login_status";
    public static final String SP_VERSION_NUMBER = "sp_version_number";
    public static final String SP_CUSTOMER_EMAIL_ID = "sp_customer_email_id";
    public static final String SP_CUSTOMER_ID = "sp_customer_id";
    public static final String SP_FINAL_PRICE = "sp_final_price";
    public static final String SP_ADDRESS_ID = "sp_address_id";
    public static final String SP_DELIVERY_TIME = "sp_delivery_time";
    public static final String SP_DELIVERY_DATE = "sp_delivery_date";
    public static final String SP_DELIVERY_ADDRESS_DATA = "sp_delivery_address_data";
    public static final String SP_ADDED_CART_PRODUCTS = "sp_added_cart_products";
    public static final String SP_COUPON_CODE = "sp_coupon_code";
    public static final String SP_PRODUCT_STOCK_STATUS = "sp_product_stock_status";
    /**
     * The stored key is the value sp_profile_details, whatever the constant's name says.
     */
    public static final String SP_PRODILE_DETAILS = "sp_profile_details";
    public static final String SP_SHIPPING_METHOD = "sp_shipping_method";
    public static final String SP_SHIPPING_CHARGE = "sp_shipping_charge";
    public static final String SP_TOTAL_AMOUNT = "sp_total_amount";
    public static final String SP_CAT_ID = "sp_cat_id";
    public static final String SP_PRODUCT_NAME = "sp_product_name";
    public static final String SP_PRODUCT_DESC = "sp_product_desc";
    public static final String SP_DISCOUNT = "sp_discount";
    public static final String SP_PRICE = "sp_price";
    public static final String SP_PRODUCT_ID = "sp_product_id";
    public static final String SP_PRODUCT_CURRENCY = "sp_product_currency";
    public static final String SP_PRODUCT_IMG_URL = "sp_product_img_url";
    public static final String SP_PRODUCT_ITEMS = "sp_product_items";
    public static final String SP_AVAILABLE_PINCODE = "sp_available_pincode";
    public static final String SP_PHONE_NUMBER = "sp_phone_number";
    public static final String SP_PAYMENT_TYPE = "sp_payment_type";
    /**
     * These two keys differ only by the payment_ prefix, so they hold two separate saved address
     * lists.
     */
    public static final String SP_DELIVERY_ADDRESS_LIST_ARR = "sp_delivery_address_list_arr";
    public static final String SP_PAYMENT_DELIVERY_ADDRESS_LIST_ARR = "sp_payment_delivery_address_list_arr";
    public static final String SP_PRODUCT_CUT_TYPE = "sp_product_cut_type";
    public static final String SP_SINGLE_PRODUCT_DESC = "sp_single_product_desc";

    /**
     * Billing and address details are each kept under their own key, so every field is saved and
     * cleared on its own.
     */
    public static final String SP_BILLING_EMAIL = "sp_billing_email";
    public static final String SP_BILLING_ADDRESS = "sp_billing_address";
    public static final String SP_BILLING_CITY = "sp_billing_city";
    public static final String SP_BILLING_STATE = "sp_billing_state";
    public static final String SP_PAYMENT_ADDRESS = "sp_payment_address";
    public static final String SP_ADDRESS = "sp_address";

    public static final String SP_BILLING_NAME = "sp_billing_name";
    public static final String SP_BILLING_TEL = "sp_billing_tel";
    public static final String SP_BILLING_COUNTRY = "sp_billing_country";
    public static final String SP_BILLING_ZIP = "sp_billing_zip";


    /**
     * Fixed English texts shown to the user, kept beside the lowercase field names used for totals
     * and product counts.
     */
    public static final String ORDER_PLACED_SUCCESSFULLY = "Order Placed Successfully";
    public static final String TOTAL_ITEMS = "total_items";
    public static final String PRODUCT_COUNT = "product_count";

    /**
     * Field names for one cart entry: id, image, name, price, quantity, total, currency and
     * cutting type. Any code that writes an entry and any code that reads it back must use the
     * same names.
     */
    public static final String ADDED_PRODUCT_ID = "added_product_id";
    public static final String ADDED_PRODUCT_IMG_URL = "added_product_img_url";
    public static final String ADDED_PRODUCT_NAME = "added_product_name";

    public static final String ADDED_PRODUCT_PRICE = "added_product_price";
    public static final String ADDED_PRODUCT_QTY = "added_product_qty";
    public static final String ADDED_PRODUCT_TOTAL_PRICE = "added_product_total_price";
    public static final String ADDED_PRODUCT_CURRENCY = "added_product_currency";
    public static final String ADDED_CUTTING_TYPE = "added_cutting_type";

    public static final String LOGOUT_SUCCESSFULLY = "Logout Successfully";
    public static final String TRANSACTION_CANCELLED = "Transaction Cancelled";
    public static final String YOUR_CART_IS_EMPTY = "Your Cart is Empty";
    public static final String SELECT_DELVERY_TIME = "Please select your delivery time";
    public static final String SELECT_DELIVERY_DATE = "Please select your delivery date";
    /**
     * Lowercase flag values. String.equals is case-sensitive, so "Yes" would not match YES.
     */
    public static final String YES = "yes";
    public static final String NO = "no";


    /**
     * Lowercase field names for customer, address and order data, separate from the SP_ preference
     * keys.
     */
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String EMAIL = "email";
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String ADDRESS = "address";
    public static final String CITY = "city";
    public static final String PINCODE = "pincode";
    public static final String ORDER_ID = "order_id";

    public static final String CAT_NAME = "cat_name";
    public static final String PRICE = "price";

    public static final String ORDER_STATUS = "order_status";
    public static final String ORDER_ON_DATE = "order_on_date";

    /**
     * Lowercase status value. Comparing it with equals needs the exact same case.
     */
    public static final String SUCCESS = "success";
    public static final String MSG_LOADING_DOTS = "Loading...";
    public static final String UPDATE = "Update";
    public static final String ENTER_FULL_OTP = "You must have to enter full OTP";
    /**
     * Tags that name a screen or list kind. Any code that branches on them can only tell them
     * apart by value. CASE_PRODUCT_DESC and CASE_PRODUCTS_DESC differ by a single letter in both
     * name and value.
     */
    public static final String CASE_FORGOT_PASSWORD = "case_forgot_password";
    public static final String CASE_HOME = "case_home";
    public static final String CASE_SPLASH = "case_splash";
    public static final String CASE_CATEGORY = "case_category";
    /**
     * The two CASE_IMAGE_ZOOM values name where an image comes from, a resource id or a URL path,
     * and the two INTENT_ values are the extra names that carry the path and its kind. These four
     * values have no case_ prefix.
     */
    public static final String CASE_IMAGE_ZOOM_RESOURCE_ID = "image_zoom_resource_id";
    public static final String CASE_IMAGE_ZOOM_URL_PATH = "image_zoom_url_path";
    public static final String INTENT_IMAGE_ZOOM_IMG_PATH = "image_zoom_img_path";
    public static final String INTENT_IMAGE_ZOOM_PATH_TYPE = "image_zoom_path_type";

    public static final String CASE_PRODUCT_DESC = "case_product_desc";
    public static final String CASE_MY_ORDER_LIST = "case_my_order_list";
    public static final String CASE_PRODUCTS_LIST = "case_products_list";
    public static final String CASE_PRODUCTS_DESC = "case_products_desc";
    public static final String CASE_FEATURED_PRODUCTS = "case_featured_products";
    public static final String CASE_BEST_SELLER_PRODUCTS = "case_best_seller_products";


    public static final String CASE_CHECKOUT = "case_checkout";
    public static final String CASE_TOTALS = "case_totals";
    public static final String CASE_ADDED_CART = "case_added_cart";
    public static final String CASE_ORDER_DETAILS = "case_order_details";
    public static final String CASE_CUT_TYPE = "case_cut_type";
    public static final String CASE_DELIVERY_DATE_LIST = "case_delivery_date_list";
    public static final String CASE_WISH_LIST = "case_wish_list";
    public static final String CASE_DELIVERY_LIST = "case_delivery_list";
    public static final String CODE_EMAIL_PATTERN = "^[a-zA-Z0-9_+&*-]+(?:\\."+
            "[a-zA-Z0-9_+&*-]+)*@" +
            "(?:[a-zA-Z0-9-]+\\.)+[a-z" +
            "A-Z]{2,7}$";

    /**
     * Matches one or more letters or spaces, nothing else. "Mary Ann" passes, "O'Neil" and "Ann2"
     * fail, and an empty string fails because of the +. A string of spaces alone passes.
     */
    public static final String CODE_ONLY_ALPHABETS_PATTERN = "^[a-zA-Z ]+$";

    public static final String ADD_DELIVERY_ADDRESS= "Add your delivery address";
    public static final String SEND_OTP= "Send OTP";
    public static final String LOGIN= "Login";
    public static final String LOGIN_VIA_PASSWORD= "Login using Password";
    public static final String LOGIN_VIA_OTP= "Login using OTP";
    public static final String LOGIN_SUCCESSFULLY= "Login Successfully";
    public static final String REGISTERED_SUCCESSFULLY= "Registered Successfully";
    public static final String PROFILE_UPDATED_SUCCESSFULLY= "Profile Updated Successfully";
    public static final String TRANSACTION_DECLINED= "Transaction Declined";
    public static final String PERMISSION_DENIED= "Permission denied";
    public static final String UNABLE_TO_FIND_PATH= "Unable to find image path";
    public static final String UNABLE_TO_FIND_IMAGE_PATH= "Unable to find image path";
    public static final String UNABLE_TO_CROP= "Unable to crop";
    /**
     * These error texts spell out limits, such as 10 to 13 digits, at least 5 characters, 3 to 25
     * characters or 6-digit postcodes. The text alone enforces nothing, so changing a limit means
     * changing both the check that applies it and the message.
     */
    public static final String EM_INVALID_MOBILE_NUMBER = "Mobile number must be 10 to 13 numbers";
    public static final String EM_INVALID_EMAIL = "Invalid email id";
    public static final String EM_FILL_MOBILE_NUMBER = "Please enter your mobile number";
    public static final String EM_FILL_PASSWORD = "Please enter your password";
    public static final String EM_FILL_NEW_PASSWORD = "Please enter your new password";
    public static final String EM_FILL_CONFIRM_PASSWORD = "Please enter your confirm password";
    public static final String EM_FILL_COUNTRY= "Please enter your country";
    public static final String EM_FILL_FIRST_NAME = "Please enter your first name";
    public static final String EM_FILL_LAST_NAME = "Please enter your last name";
    public static final String EM_FILL_EMAIL = "Please enter your email id";
    public static final String EM_INVALID_PASSWORD = "Password length must be at least 5";
    public static final String EM_INVALID_CONFIRM_PASSWORD = "Both passwords must be same";
    public static final String EM_SORRY_TRY_AGAIN= "Sorry some error occurred please try again";
    public static final String EM_INVALID_FIRST_NAME_CHAR = "First name must have min 3 and max 25 characters";
    public static final String EM_INVALID_LAST_NAME_CHAR = "Last name must have min 3 and max 20 characters";
    public static final String EM_INVALID_FIRST_NAME = "First name must have only alphabets";
    public static final String EM_INVALID_LAST_NAME = "Last name must have only alphabets";
    public static final String EM_FILL_COUPON_CODE= "Please enter your coupon code";


    /**
     * HAS_NEW_PUSH_MSG is a lowercase key. LOCAL_BROADCAST_ACTION_NEW_PUSH_MSG is an uppercase
     * action string, and a broadcast reaches only receivers registered for this exact value.
     */
    public static final String HAS_NEW_PUSH_MSG= "has_new_push_msg";

    public static final String LOCAL_BROADCAST_ACTION_NEW_PUSH_MSG= "HAS_NEW_PUSH_NOTIFICATION";
    /**
     * The displayed shipping labels differ from the constant names: SCHEDULED_SHIPPING reads
     * "Schedule Shipping".
     */
    public static final String EXPRESS_SHIPPING= "Express Shipping";
    public static final String SCHEDULED_SHIPPING= "Schedule Shipping";
    public static final String EM_INVALID_CITY= "City must have only alphabets";
    public static final String EM_INVALID_STATE= "State must have only alphabets";
    public static final String FROM = "from";
    public static final String EM_INVALID_POSTCODE= "Postcode must be 6 numbers";
    public static final String EM_FILL_AREA = "Please enter your area";
    public static final String EM_FILL_CITY = "Please enter your city";
    public static final String EM_FILL_STATE = "Please enter your state";
    public static final String EM_FILL_POSTCODE = "Please enter your postcode";
    public static final String EM_FILL_LANDMARK = "Please enter your Landmark";
    public static final String EM_FILL_STREET_ADDRESS = "Please enter your Street address";
    public static final String EM_FILL_PLAT_NUMBER = "Please enter your Plat Number";
    /**
     * The displayed text is "Lamb & Goat", whatever the constant's name says.
     */
    public static final String LAMP_GOAT = "Lamb & Goat";
    public static final String SAVE = "Save";
    public static final String SETTINGS= "settings";
    public static final String ADDRESS_SAVED_SUCCESSFULLY= "Delivery Address Saved Successfully";


    /**
     * Every member is static, so an instance adds nothing to using the constants directly.
     */
    public CommonVariables() {
    }
}
