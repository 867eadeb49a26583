/*
 * Shows the stored cart rows and delivery choices, works out the amount to pay, and lets the user
 * apply a coupon and place the order. onCreate binds the views, then initialWorks reads shared
 * preferences and fills the screen, then listenersContainer wires the buttons. Applying a coupon
 * posts the code and stored total, and on success keeps the discount and code and redraws the
 * amounts. Placing an order builds its request from shared preferences rather than from the views,
 * posts it, and on success chains a payment status call with the returned order id. Only when both
 * calls succeed is the cart emptied and Home opened.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.CommonPackages.CommonVariables;
import com.evratia.fin_and_rib.CommonPackages.ServiceUrlVariables;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.CheckoutModel;
import com.evratia.fin_and_rib.api.model.OrderProductsDetailsModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of an order. Reads what the earlier steps stored (cart, total, address id, shipping
 * method, charge, date and time), applies a coupon, and places the order as cash on delivery.
 */
public class CheckoutActivity extends AppCompatActivity {
    /**
     * Tag for the order_id line logged once placeOrder succeeds.
     */
    private static final String TAG = CheckoutActivity.class.getSimpleName();

    /**
     * The only payment the app offers; stored in sp_payment_type and sent as payment_method.
     */
    private static final String PAYMENT_CASH_ON_DELIVERY = "Cash On Delivery";
    /**
     * Status sent with updatePaymentStatus once a cash on delivery order has been added.
     */
    private static final String ORDER_STATUS_PENDING = "Pending";

    /**
     * The activity itself, kept in a field so the anonymous listeners and Retrofit callbacks can
     * pass it to CommonFunctions and Intents, where `this` would mean the listener.
     */
    Context context = this;
    CommonFunctions commonFunctions = new CommonFunctions();
    /**
     * Each button tap stores the dialog it shows here, and whichever request ends that tap's chain
     * dismisses the dialog stored at that moment.
     */
    ProgressDialog progress_dialog;
    /**
     * Inflated once in initialWorks and reused by every toast: toastView for success messages,
     * toastErrorView for errors and network messages.
     */
    View toastView, toastErrorView;

    RelativeLayout rl_back_arrow;
    RecyclerView rv_checkout_list;
    TextView tv_shipping_method, tv_delivery_date, tv_delivery_time, tv_items_total, tv_shipping_charge,
            tv_coupon_discount, tv_amount_to_pay, tv_payment_method;
    EditText et_coupon_code;
    Button btn_apply_coupon, btn_place_order;

    /**
     * Pattern "0.00" always prints two decimals and at least one integer digit, e.g. 12.5 becomes
     * "12.50" and 0.0 becomes "0.00".
     */
    DecimalFormat dfCurrency = new DecimalFormat("0.00");

    /**
     * Text of the field at the last Apply tap; it reaches sp_coupon_code only after the server
     * accepts it.
     */
    String coupon_code;
    /**
     * items_total and shipping_charge are parsed in initialWorks. coupon_discount stays 0.0 until
     * a coupon is accepted, so the first display is items plus shipping.
     */
    double items_total, shipping_charge, coupon_discount = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout);

        // The order matters: the views must be bound before initialWorks sets text on them and
        // before listenersContainer attaches listeners.
        viewInitializations();
        initialWorks();
        listenersContainer();
    }

    private void viewInitializations() {
        // Binds every widget of the checkout layout; an id missing from that layout leaves its
        // field null.
        rl_back_arrow = findViewById(R.id.rl_back_arrow);

        //recycler-view
        rv_checkout_list = findViewById(R.id.rv_checkout_list);

        //text-view
        tv_shipping_method = findViewById(R.id.tv_shipping_method);
        tv_delivery_date = findViewById(R.id.tv_delivery_date);
        tv_delivery_time = findViewById(R.id.tv_delivery_time);
        tv_items_total = findViewById(R.id.tv_items_total);
        tv_shipping_charge = findViewById(R.id.tv_shipping_charge);
        tv_coupon_discount = findViewById(R.id.tv_coupon_discount);
        tv_amount_to_pay = findViewById(R.id.tv_amount_to_pay);
        tv_payment_method = findViewById(R.id.tv_payment_method);

        //edit-text
        et_coupon_code = findViewById(R.id.et_coupon_code);

        //button
        btn_apply_coupon = findViewById(R.id.btn_apply_coupon);
        btn_place_order = findViewById(R.id.btn_place_order);
    }

    private void initialWorks() {
        // Inflated with no parent because they are only handed to the toast helper, not attached
        // to this screen.
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);

        // A coupon from an earlier visit is not carried into this order; only one accepted here
        // is sent.
        commonFunctions.set_shared_pref_str_func(context, CommonVariables.SP_COUPON_CODE, null);
        // callPlaceOrderService reads this value back from preferences as payment_method, so the
        // order always goes out as cash on delivery.
        commonFunctions.set_shared_pref_str_func(context, CommonVariables.SP_PAYMENT_TYPE, PAYMENT_CASH_ON_DELIVERY);

        try {
            // The cart is stored as a JSON array string. If it fails to parse, the stack trace is
            // printed, the list stays empty, and the rest of initialWorks still runs.
            JSONArray ja_added_cart_products = new JSONArray(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_ADDED_CART_PRODUCTS));
            // Set before the adapter so the rows animate in on their first layout.
            rv_checkout_list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_top_to_bottom_anim));
            commonFunctions.set_to_recycler_view_adapter_func(context, "case_checkout", ja_added_cart_products, rv_checkout_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tv_shipping_method.setText(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_SHIPPING_METHOD));
        tv_delivery_date.setText(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_DELIVERY_DATE));
        tv_delivery_time.setText(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_DELIVERY_TIME));
        // Label taken from the same constant just stored in sp_payment_type, so screen and request
        // agree.
        tv_payment_method.setText(PAYMENT_CASH_ON_DELIVERY);

        // Both are numeric strings stored by the cart and the delivery type screens.
        items_total = Double.parseDouble(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_TOTAL_AMOUNT));
        shipping_charge = Double.parseDouble(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_SHIPPING_CHARGE));

        // Runs after both totals are parsed; e.g. items 250.00 and shipping 30.00 with no coupon
        // show 280.00 to pay.
        setAmountsFunc();
    }

    private void listenersContainer() {
        btn_apply_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coupon_code = et_coupon_code.getText().toString();

                // An empty field shows an error on the field and sends nothing; text of only
                // spaces is not empty and is sent as is.
                if (coupon_code.isEmpty()) {
                    et_coupon_code.setError(CommonVariables.EM_FILL_COUPON_CODE);
                    et_coupon_code.requestFocus();
                } else {
                    // callCouponCheckService dismisses this dialog on every path, including when
                    // the device is offline.
                    progress_dialog = commonFunctions.set_loading_progress_func(context, CommonVariables.MSG_LOADING_DOTS);
                    callCouponCheckService();
                }
            }
        });

        btn_place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open through placeOrder and is dismissed by whichever of the
                // two calls ends the chain.
                progress_dialog = commonFunctions.set_loading_progress_func(context, CommonVariables.MSG_LOADING_DOTS);
                callPlaceOrderService();
            }
        });

        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DeliveryTypeActivity without finishing this screen.
                backToPrevPageFunc();
            }
        });
    }

    /**
     * Amount to pay = items total + shipping charge - coupon discount. It is shown and kept in
     * sp_final_price.
     */
    private void setAmountsFunc() {
        // E.g. 250.00 + 30.00 - 50.00 = 230.00. The result is not clamped, so a discount above the
        // sum shows a negative amount.
        double final_price = items_total + shipping_charge - coupon_discount;

        tv_items_total.setText(dfCurrency.format(items_total));
        tv_shipping_charge.setText(dfCurrency.format(shipping_charge));
        tv_coupon_discount.setText(dfCurrency.format(coupon_discount));
        tv_amount_to_pay.setText(dfCurrency.format(final_price));

        // Stored through String.valueOf, not dfCurrency, so 230 is kept as "230.0".
        commonFunctions.set_shared_pref_str_func(context, CommonVariables.SP_FINAL_PRICE, String.valueOf(final_price));
    }

    //API-Call-Implementation
    private void callCouponCheckService() {
        CheckoutModel checkoutModel = new CheckoutModel();
        // Only coupon_code and total are sent; total is the stored items total string, without
        // shipping.
        checkoutModel.setCoupon_code(coupon_code);
        checkoutModel.setTotal(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_TOTAL_AMOUNT));

        // Checked before building the service; when offline the dialog is dismissed and a network
        // toast is shown.
        if (commonFunctions.check_net_connectivity_func(context)) {
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, ServiceUrlVariables.BASE_URL);
            Call<APIResponse<CheckoutModel>> call = service.couponCheck(checkoutModel);
            call.enqueue(new Callback<APIResponse<CheckoutModel>>() {
                @Override
                public void onResponse(Call<APIResponse<CheckoutModel>> call, Response<APIResponse<CheckoutModel>> response) {
                    // Dismissed first, so every response branch below ends with the dialog closed.
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    if (response.isSuccessful()) {
                        // A successful HTTP status is taken to carry a body; the coupon is
                        // accepted only when status equals CommonVariables.SUCCESS.
                        if (response.body().getStatus().equals(CommonVariables.SUCCESS)) {
                            // The discount is an amount, taken off the amount to pay.
                            coupon_discount = Double.parseDouble(response.body().getResult().getDiscount());
                            // Stored only now, so callPlaceOrderService sends the code only after
                            // the server has accepted it on this visit.
                            commonFunctions.set_shared_pref_str_func(context, CommonVariables.SP_COUPON_CODE, coupon_code);
                            setAmountsFunc();
                            commonFunctions.set_custom_toast_msg(context, response.body().getResult().getMessage(), toastView);
                        } else {
                            // Prefixing "" turns a null message into the text "null" instead of
                            // handing null to the toast helper.
                            commonFunctions.set_custom_toast_msg(context, "" + response.body().getResult().getMessage(), toastErrorView);
                        }
                    } else {
                        // Reached on a non-2xx HTTP status.
                        commonFunctions.set_custom_toast_msg(context, CommonVariables.EM_SORRY_TRY_AGAIN, toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<CheckoutModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    // Called when the request could not be made or the reply could not be
                    // converted.
                    commonFunctions.set_custom_toast_msg(context, CommonVariables.EM_SORRY_TRY_AGAIN, toastErrorView);
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, CommonVariables.MSG_NETWORK_UNAVAILABLE, toastErrorView);
        }
    }

    /**
     * Adds the order on the server; the order_id it answers is then settled by
     * callUpdatePaymentStatusService, which keeps the same progress dialog open.
     */
    private void callPlaceOrderService() {
        CheckoutModel checkoutModel = new CheckoutModel();
        // Every field comes from shared preferences; coupon_code is null unless a coupon was
        // accepted on this visit, since initialWorks clears it.
        checkoutModel.setCustomer_id(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_CUSTOMER_ID));
        checkoutModel.setAddress_id(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_ADDRESS_ID));
        checkoutModel.setShipping_method(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_SHIPPING_METHOD));
        checkoutModel.setShipping_charge(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_SHIPPING_CHARGE));
        checkoutModel.setDelivery_date(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_DELIVERY_DATE));
        checkoutModel.setDelivery_time(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_DELIVERY_TIME));
        checkoutModel.setCoupon_code(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_COUPON_CODE));
        checkoutModel.setPayment_method(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_PAYMENT_TYPE));

        List<OrderProductsDetailsModel> products = new ArrayList<>();
        try {
            // Product rows are rebuilt from the stored cart JSON, one OrderProductsDetailsModel
            // per row, read with getString under the CommonVariables keys.
            JSONArray ja_load = new JSONArray(commonFunctions.get_shared_pref_str_func(context, CommonVariables.SP_ADDED_CART_PRODUCTS));
            for (int i = 0; i < ja_load.length(); i++) {
                JSONObject jo_cart_row = ja_load.getJSONObject(i);
                OrderProductsDetailsModel product = new OrderProductsDetailsModel();
                product.setProduct_id(jo_cart_row.getString(CommonVariables.ADDED_PRODUCT_ID));
                product.setName(jo_cart_row.getString(CommonVariables.ADDED_PRODUCT_NAME));
                product.setQuantity(jo_cart_row.getString(CommonVariables.ADDED_PRODUCT_QTY));
                product.setPrice(jo_cart_row.getString(CommonVariables.ADDED_PRODUCT_PRICE));
                product.setTotal(jo_cart_row.getString(CommonVariables.ADDED_PRODUCT_TOTAL_PRICE));
                product.setCut_type(jo_cart_row.getString(CommonVariables.ADDED_CUTTING_TYPE));
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list is sent when the cart string fails to parse at the start.
        checkoutModel.setProducts(products);

        if (commonFunctions.check_net_connectivity_func(context)) {
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, ServiceUrlVariables.BASE_URL);
            Call<APIResponse<CheckoutModel>> call = service.placeOrder(checkoutModel);
            call.enqueue(new Callback<APIResponse<CheckoutModel>>() {
                @Override
                public void onResponse(Call<APIResponse<CheckoutModel>> call, Response<APIResponse<CheckoutModel>> response) {
                    // The dialog is not dismissed on this branch; callUpdatePaymentStatusService
                    // closes it when it finishes.
                    if (response.isSuccessful() && response.body().getStatus().equals(CommonVariables.SUCCESS)) {
                        Log.e(TAG, "order_id : " + response.body().getResult().getOrder_id());
                        callUpdatePaymentStatusService(response.body().getResult().getOrder_id());
                    } else {
                        // The cart is kept, so the user can tap Place order again.
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        commonFunctions.set_custom_toast_msg(context, CommonVariables.EM_SORRY_TRY_AGAIN, toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<CheckoutModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    commonFunctions.set_custom_toast_msg(context, CommonVariables.EM_SORRY_TRY_AGAIN, toastErrorView);
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, CommonVariables.MSG_NETWORK_UNAVAILABLE, toastErrorView);
        }
    }

    /**
     * Cash on delivery settles the order added before payment. Only on success is the cart
     * emptied and Home opened; otherwise the cart is kept for another try.
     */
    private void callUpdatePaymentStatusService(String order_id) {
        CheckoutModel checkoutModel = new CheckoutModel();
        checkoutModel.setOrder_id(order_id);
        // Always "Pending" for cash on delivery.
        checkoutModel.setOrder_status(ORDER_STATUS_PENDING);

        if (commonFunctions.check_net_connectivity_func(context)) {
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, ServiceUrlVariables.BASE_URL);
            Call<APIResponse<CheckoutModel>> call = service.updatePaymentStatus(checkoutModel);
            call.enqueue(new Callback<APIResponse<CheckoutModel>>() {
                @Override
                public void onResponse(Call<APIResponse<CheckoutModel>> call, Response<APIResponse<CheckoutModel>> response) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    if (response.isSuccessful() && response.body().getStatus().equals(CommonVariables.SUCCESS)) {
                        // The cart becomes "[]", so later screens parse zero rows instead of a
                        // missing value.
                        commonFunctions.set_shared_pref_str_func(context, CommonVariables.SP_ADDED_CART_PRODUCTS, new JSONArray().toString());
                        commonFunctions.set_custom_toast_msg(context, CommonVariables.ORDER_PLACED_SUCCESSFULLY, toastView);
                        startActivity(new Intent(context, HomeActivity.class));
                        // Finishing keeps Back on Home from returning to a checkout whose cart is
                        // now empty.
                        finish();
                    } else {
                        // A new tap on Place order starts again from placeOrder.
                        commonFunctions.set_custom_toast_msg(context, CommonVariables.EM_SORRY_TRY_AGAIN, toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<CheckoutModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    commonFunctions.set_custom_toast_msg(context, CommonVariables.EM_SORRY_TRY_AGAIN, toastErrorView);
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, CommonVariables.MSG_NETWORK_UNAVAILABLE, toastErrorView);
        }
    }

    /**
     * Public, and used by both the back arrow and onBackPressed.
     */
    public void backToPrevPageFunc() {
        startActivity(new Intent(context, DeliveryTypeActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity first, then DeliveryTypeActivity is
        // started in its place.
        super.onBackPressed();
        backToPrevPageFunc();
    }
}
