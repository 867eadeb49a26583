/*
 * Shows the shopping cart, which is kept as a JSON array string in shared preferences under
 * "sp_added_cart_products", and checks each item's stock with the server before checkout. onCreate
 * binds the views, clears the stored checkout choices, and either hands the cart to a recycler
 * adapter or shows the empty-cart view. When a logged-in user taps checkout, one asynchronous
 * stock check is queued per item. Each response rereads and rewrites the saved cart, repricing or
 * removing its item, and the shared counter stock_checks_left lets only the last response pick the
 * next screen. Going back depends on the "from" preference read in backToFunc.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.UserLogins.LoginActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.ProductDetailsModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cart screen whose state lives mostly in shared preferences rather than in fields, so each step
 * rereads the saved cart instead of keeping a copy.
 */
public class AddedCartActivity extends AppCompatActivity {
    private static final String TAG = AddedCartActivity.class.getSimpleName();
    Context context = this;
    Activity activity = this;
    /**
     * Shared helper for preferences, toasts, the recycler adapter, the loading dialog and the
     * connectivity check.
     */
    CommonFunctions commonFunctions = new CommonFunctions();
    /**
     * Both are inflated once in initialWorks; every toast on this screen uses toastErrorView.
     */
    View toastView, toastErrorView;

    RelativeLayout rl_back_arrow, rl_nothing_on_cart_container;
    LinearLayout ll_bottom_bar;
    RecyclerView rv_cart_list;
    Button btn_checkout;
    TextView tv_total_amount;

    ProgressDialog progress_dialog;
    /**
     * Set when a stock check removes an item; the last response reads it to choose between
     * reloading this screen and moving on to the address.
     */
    boolean is_disabled_items_present;
    /**
     * Set to the cart size on each checkout tap and decremented by each successful stock response;
     * the response that brings it to zero decides navigation.
     */
    int stock_checks_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.added_cart);

        // Views must be bound first, because initialWorks and the listeners use these fields.
        viewInitializations();
        initialWorks();
        listenersContainer();
    }

    private void viewInitializations() {
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        rl_nothing_on_cart_container = findViewById(R.id.rl_nothing_on_cart_container);
        ll_bottom_bar = findViewById(R.id.ll_bottom_bar);
        rv_cart_list = findViewById(R.id.rv_cart_list);
        btn_checkout = findViewById(R.id.btn_checkout);
        tv_total_amount = findViewById(R.id.tv_total_amount);
    }

    private void initialWorks() {
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);
        progress_dialog = new ProgressDialog(context);

        // The list is shown by default; the empty-cart branch below hides it again.
        rv_cart_list.setVisibility(View.VISIBLE);
        rl_nothing_on_cart_container.setVisibility(View.GONE);

        // Resets the shipping, price, address, delivery and payment values to null so a new
        // checkout starts without earlier choices.
        commonFunctions.set_shared_pref_str_func(context, "sp_shipping_method", null);
        commonFunctions.set_shared_pref_str_func(context, "sp_final_price", null);
        commonFunctions.set_shared_pref_str_func(context, "sp_address_id", null);
        commonFunctions.set_shared_pref_str_func(context, "sp_shipping_charge", null);
        commonFunctions.set_shared_pref_str_func(context, "sp_delivery_date", null);
        commonFunctions.set_shared_pref_str_func(context, "sp_delivery_time", null);
        commonFunctions.set_shared_pref_str_func(context, "sp_payment_type", null);

        Log.e("ADDED_CART from :", commonFunctions.get_shared_pref_str_func(context, "from"));

        try {
            // The stored string is parsed twice, once for the count and once for the list handed
            // to the adapter. Invalid JSON jumps to the catch and leaves the list visible with no
            // adapter set.
            int added_cart_count = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products")).length();
            JSONArray ja_added_cart_products = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));

            if (added_cart_count > 0) {
                rv_cart_list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context,R.anim.layout_top_to_bottom_anim));
                Log.e("ja_Addede_cart :", ja_added_cart_products.toString());
                // The key "case_added_cart" is passed along with the array and the RecyclerView to
                // build the list.
                commonFunctions.set_to_recycler_view_adapter_func(context, "case_added_cart", ja_added_cart_products, rv_cart_list);

            } else {
                ll_bottom_bar.setVisibility(View.GONE);
                rv_cart_list.setVisibility(View.GONE);
                rl_nothing_on_cart_container.setVisibility(View.VISIBLE);
                // Writes "[]" back so later reads parse an empty array instead of an old value.
                commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", new JSONArray().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void listenersContainer() {
        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToFunc();
            }
        });

        btn_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a logged-in user gets stock checks. Otherwise "from" is set to
                // case_added_cart before LoginActivity opens.
                if (commonFunctions.get_shared_pref_boolean_func(context, "sp_login_status")) {
                    try {
                        JSONArray ja_load = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
                        // the last response to arrive decides where to navigate
                        stock_checks_left = ja_load.length();

                        // For example, with three items the counter is 3 and three requests are
                        // queued, so the third response to count down acts. An empty cart queues
                        // nothing.
                        for (int i = 0; i < ja_load.length(); i++) {

                            // Each cart entry is read for the string keys added_product_id and
                            // added_product_name.
                            calCheckStockAvailabilityService(ja_load.getJSONObject(i).getString("added_product_id"), ja_load.getJSONObject(i).getString("added_product_name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    commonFunctions.set_shared_pref_str_func(context, "from", "case_added_cart");
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    public void backToFunc() {
        // "case_products_desc" rewrites "from" to case_added_cart before opening the description
        // screen. Any value that does not match goes to HomeActivity.
        switch (commonFunctions.get_shared_pref_str_func(context, "from")) {
            case "case_products_list":
                startActivity(new Intent(context, ProductListActivity.class));
                break;
            case "case_products_desc":
                commonFunctions.set_shared_pref_str_func(context, "from", "case_added_cart");
                startActivity(new Intent(context, ProductDescriptionActivity.class));
                break;
            default:
                startActivity(new Intent(context, HomeActivity.class));
        }
    }

    /**
     * Only a count of zero has an effect: the list and bottom bar are hidden and an empty array is
     * stored, as in the empty branch of initialWorks.
     */
    public void emptyCartFunc(int cart_count) {
        if (cart_count == 0) {
            ll_bottom_bar.setVisibility(View.GONE);
            rv_cart_list.setVisibility(View.GONE);
            rl_nothing_on_cart_container.setVisibility(View.VISIBLE);
            commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", new JSONArray().toString());
        }
    }

    /**
     * Sums added_product_total_price over the saved cart. For example, "12.5" and "3" show 15.50,
     * while "sp_total_amount" stores the unformatted String.valueOf value "15.5".
     */
    public void setTotalAmount() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        try {
            JSONArray ja_load = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
            double total =0.0;
            for (int i = 0; i < ja_load.length(); i++) {

                total += Double.parseDouble(ja_load.getJSONObject(i).getString("added_product_total_price"));

            }
            Log.e("total added_cart:",decimalFormat.format(total));
            tv_total_amount.setText(decimalFormat.format(total));
            commonFunctions.set_shared_pref_str_func(context,"sp_total_amount",String.valueOf(total));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One call is made per cart item. A non-null stock_status counts as in stock, and the item's
     * price and total are then recomputed from the server price. A null stock_status removes the
     * item and shows a toast.
     */
    private void calCheckStockAvailabilityService(String product_id, String product_name) {
        // The request body carries only the product id.
        ProductDetailsModel model = new ProductDetailsModel();
        model.setProduct_id(product_id);

        // Without a connection no request is sent; the dialog is cancelled and a toast is shown.
        if (commonFunctions.check_net_connectivity_func(context)) {
            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
            Call<APIResponse<ProductDetailsModel>> call = service.checkStockAvailability(model);
            call.enqueue(new Callback<APIResponse<ProductDetailsModel>>() {
                @Override
                public void onResponse(Call<APIResponse<ProductDetailsModel>> call, Response<APIResponse<ProductDetailsModel>> response) {
                    if (response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getStatus().equals("success")) {
                            try {
                                // The cart is reread for each response because earlier responses
                                // may already have saved repriced or reduced versions.
                                JSONArray ja_load = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
                                Log.e("modelLISTSEND fromJson:", "" + ja_load.length());
                                if (response.body().getResult().getStock_status() != null) {
                                    for (int i = 0; i < ja_load.length(); i++) {

                                        if (ja_load.getJSONObject(i).getString("added_product_id").equals(product_id)) {

                                            // The server price replaces the stored price, and the
                                            // total becomes price times quantity. For example,
                                            // price "40.00" and qty "3" give "120.0".
                                            String product_price = response.body().getResult().getPrice();
                                            ja_load.getJSONObject(i).put("added_product_price", product_price);
                                            ja_load.getJSONObject(i).put("added_product_total_price", String.valueOf(Double.parseDouble(product_price) * Integer.parseInt(ja_load.getJSONObject(i).getString("added_product_qty"))));
                                            Log.e("SP_ADDED_CART_PRODUCTS:", "" + commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
                                            // "product_count" is read by the last response below
                                            // to choose between moving on and showing the empty
                                            // cart.
                                            commonFunctions.set_shared_pref_int_func(context, "product_count", ja_load.length());
                                            // The cart is saved before setTotalAmount because that
                                            // method reads the total from preferences rather than
                                            // from ja_load.
                                            commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", ja_load.toString());
                                            setTotalAmount();

                                        }
                                    }
                                } else {
                                    for (int i = 0; i < ja_load.length(); i++) {

                                        if (ja_load.getJSONObject(i).getString("added_product_id").equals(product_id)) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                // JSONArray.remove exists only from API 19 (KitKat),
                                                // so older devices keep the item and leave the flag
                                                // unset.
                                                ja_load.remove(i);
                                                is_disabled_items_present = true;
                                            }

                                            // The out-of-stock toast names the product passed in
                                            // for this request.
                                            commonFunctions.set_custom_toast_msg(context, product_name + " is out of stock", toastErrorView);

                                            // The cart is saved without the item, and
                                            // "product_count" is updated for the last response to
                                            // read.
                                            commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", ja_load.toString());
                                            Log.e("SP_ADDED_CART_PRODUCTS:", "" + commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
                                            commonFunctions.set_shared_pref_int_func(context, "product_count", ja_load.length());
                                        }

                                    }
                                }
                                // Only the last response to arrive decides where to go. With items
                                // left, the screen reloads from the cart just saved if any were
                                // removed, and otherwise goes to the delivery address. With no
                                // items left, the screen shows the empty state.
                                if (--stock_checks_left == 0) {
                                    // The count comes from the preference last written by a
                                    // matching response, not from this response's own ja_load.
                                    if (commonFunctions.get_shared_pref_int_func(context, "product_count") > 0) {
                                        if (is_disabled_items_present) {
                                            // Restarting with the same intent rebuilds the list
                                            // from the cart just saved, without the removed items.
                                            finish();
                                            startActivity(getIntent());
                                        } else {
                                            // Marks the origin as case_added_cart before opening
                                            // the delivery address screen.
                                            commonFunctions.set_shared_pref_str_func(context, "from", "case_added_cart");
                                            startActivity(new Intent(context, ChooseDeliveryAddress.class));
                                        }
                                    } else {
                                        // Same empty state as emptyCartFunc, with "[]" stored as
                                        // the cart.
                                        ll_bottom_bar.setVisibility(View.GONE);
                                        rv_cart_list.setVisibility(View.GONE);
                                        rl_nothing_on_cart_container.setVisibility(View.VISIBLE);
                                        commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", new JSONArray().toString());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A status other than "success" shows a generic error toast and does
                            // not count down stock_checks_left.
                            commonFunctions.set_custom_toast_msg(context, "Sorry some error occurred please try again", toastErrorView);
                        }
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<ProductDetailsModel>> call, Throwable t) {
                    // On a transport failure the dialog is cancelled, an error toast is shown and
                    // the activity restarts itself with its own intent.
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    commonFunctions.set_custom_toast_msg(context, "Sorry some error occurred please try again1111", toastErrorView);
                    finish();
                    startActivity(getIntent());
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, then backToFunc opens the screen chosen by
        // "from".
        super.onBackPressed();
        backToFunc();
    }
}
