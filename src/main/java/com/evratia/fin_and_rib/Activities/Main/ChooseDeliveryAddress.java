/*
 * Shows the signed-in customer's saved delivery addresses in a list, lets them add or delete one,
 * and only moves on to choosing a delivery type when an address id is stored in shared
 * preferences. onCreate binds the views, then initialWorks clears the stored address id, sends
 * logged-out users to login, adjusts the layout by the "from" preference and requests the address
 * list. Network calls run asynchronously through Retrofit, and each callback closes the shared
 * progress dialog. The same "from" preference decides where back navigation leads.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.UserLogins.LoginActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIListResponse;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.DeliveryAddressModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseDeliveryAddress extends AppCompatActivity {
    private static final String TAG = ChooseDeliveryAddress.class.getSimpleName();
    /**
     * Both fields point at this activity and are used wherever a Context is needed, including
     * inside the anonymous listeners and callbacks.
     */
    Context context = this;
    Activity activity = this;
    CommonFunctions commonFunctions = new CommonFunctions(); //object creation of CommonFunctions class
    RelativeLayout rl_back_arrow, rl_add_address;
    RecyclerView rv_delivery_address;
    /**
     * Replaced by the dialog returned from set_loading_progress_func before each request, so the
     * callbacks cancel whichever dialog was started last.
     */
    ProgressDialog progress_dialog;
    View toastView, toastErrorView;
    /**
     * Formats the cart total with exactly two decimals, e.g. 12.5 becomes "12.50" and 7 becomes
     * "7.00".
     */
    DecimalFormat dfCurrency = new DecimalFormat("0.00");
    /**
     * Filled by the list callback and handed to the recycler view adapter; entries are appended
     * and the list is not cleared here.
     */
    List<DeliveryAddressModel> apiDeliveryAddressList = new ArrayList<DeliveryAddressModel>();
    LinearLayout ll_bottom_bar;
    TextView tv_total_amount;
    Button btn_proceed;
    /**
     * Set only by setPincode.
     */
    String pincode;
    /**
     * Order matters: views must be bound before initialWorks touches them, and listeners are
     * attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_delivery_address);
        viewInitialization();
        initialWorks();
        setOnClickListeners();
    }
    private void viewInitialization() {
        rl_back_arrow = (RelativeLayout) findViewById(R.id.rl_back_arrow);
        rl_add_address = (RelativeLayout) findViewById(R.id.rl_add_address);
        rv_delivery_address = (RecyclerView) findViewById(R.id.rv_delivery_address);
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        btn_proceed = (Button) findViewById(R.id.btn_proceed);
    }
    private void initialWorks() {
        // Clears any earlier selection so Proceed is refused until an address id is stored again
        // after this screen opens.
        commonFunctions.set_shared_pref_str_func(context, "sp_address_id", null);
        progress_dialog = new ProgressDialog(context);
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);

        boolean bool_login_status = commonFunctions.get_shared_pref_boolean_func(context, "sp_login_status");
        // When logged out, LoginActivity is started without finishing this one, and the total and
        // address request are skipped.
        if (!bool_login_status) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            // A null "from" value would throw NullPointerException here; values other than the two
            // cases keep the layout as inflated.
            switch (commonFunctions.get_shared_pref_str_func(context, "from")) {
                case "case_home": {
                    ll_bottom_bar.setVisibility(View.GONE);
                    // With the bottom bar gone, the add-address row is pinned to the bottom of the
                    // parent so no gap is left where the bar was.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_add_address.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rl_add_address.setLayoutParams(params);
                    break;
                }
                case "case_added_cart": {
                    ll_bottom_bar.setVisibility(View.VISIBLE);
                    break;
                }
            }
            // The stored total is a string; a null or non-numeric value makes Float.parseFloat
            // throw before the list request starts.
            tv_total_amount.setText(dfCurrency.format(Float.parseFloat(commonFunctions.get_shared_pref_str_func(context, "sp_total_amount"))));
            progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
            callDeliveryAddressListService();
        }
    }
    private void setOnClickListeners() {
        rl_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, DeliveryAddressActivity.class));
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceed depends only on the shared preference, which every failed list request
                // also resets to null.
                if (commonFunctions.get_shared_pref_str_func(context, "sp_address_id") != null) {
                    startActivity(new Intent(context, DeliveryTypeActivity.class));
                } else {
                    commonFunctions.set_custom_toast_msg(context, "Add your delivery address", toastErrorView);
                }


            }
        });

        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToPrevPageFunc();
            }
        });
    }

    /**
     * Sends the customer id from shared preferences as the request body; without connectivity, the
     * dialog is closed and an error toast shown instead.
     */
    private void callDeliveryAddressListService() {
        DeliveryAddressModel get_address_info = new DeliveryAddressModel();
        get_address_info.setCustomer_id(commonFunctions.get_shared_pref_str_func(context, "sp_customer_id"));
        boolean bool_conn_status = commonFunctions.check_net_connectivity_func(context);
        if (bool_conn_status) {

            ApiService apiService =
                    RetrofitServiceBuilder.getService(ApiService.class, "https://api.example/index.php/");
            Call<APIListResponse<DeliveryAddressModel>> call = apiService.deliveryAddressList(get_address_info);
            call.enqueue(new Callback<APIListResponse<DeliveryAddressModel>>() {
                @Override
                public void onResponse(Call<APIListResponse<DeliveryAddressModel>> call, Response<APIListResponse<DeliveryAddressModel>> response) {
                    // Every branch closes the dialog first, so the loader never stays up whatever
                    // the outcome.
                    if (response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getStatus().equals("success")) {
                            // A non-empty result is copied into the field list, animated in from
                            // top to bottom and bound through the shared adapter helper under
                            // "case_delivery_list".
                            if (response.body().getResult().size() > 0) {
                                for (DeliveryAddressModel model : response.body().getResult()) {
                                    apiDeliveryAddressList.add(model);
                                }
                                rv_delivery_address.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_top_to_bottom_anim));
                                commonFunctions.set_to_delivery_address_list_recycler_view_adapter_func(context, "case_delivery_list", apiDeliveryAddressList, rv_delivery_address);
                            } else {
                                // No addresses means nothing can be selected, so the list is
                                // hidden and the stored id stays null.
                                rv_delivery_address.setVisibility(View.GONE);
                                commonFunctions.set_shared_pref_str_func(context, "sp_address_id", null);
                            }
                        } else {
                            // A body whose status is not "success" is treated like a failed
                            // request.
                            Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                            commonFunctions.set_shared_pref_str_func(context, "sp_address_id", null);
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                        commonFunctions.set_shared_pref_str_func(context, "sp_address_id", null);
                    }
                }

                @Override
                public void onFailure(Call<APIListResponse<DeliveryAddressModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                    commonFunctions.set_shared_pref_str_func(context, "sp_address_id", null);
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
        }
    }
    /**
     * Public entry point that shows the loader and deletes the address whose id is currently
     * stored under "sp_address_id".
     */
    public void removeAddress() {
        progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
        callDeleteDeliveryAddressService();
    }

    /**
     * Builds the delete request from the stored customer and address ids; if no address id is
     * stored, the request is sent with whatever value the helper returns.
     */
    private void callDeleteDeliveryAddressService() {
        DeliveryAddressModel get_address_info = new DeliveryAddressModel();
        get_address_info.setCustomer_id(commonFunctions.get_shared_pref_str_func(context, "sp_customer_id"));
        get_address_info.setAddress_id(commonFunctions.get_shared_pref_str_func(context, "sp_address_id"));
        boolean bool_conn_status = commonFunctions.check_net_connectivity_func(context);
        if (bool_conn_status) {

            ApiService apiService =
                    RetrofitServiceBuilder.getService(ApiService.class, "https://api.example/index.php/");
            Call<APIResponse<DeliveryAddressModel>> call = apiService.deliveryAddressDelete(get_address_info);
            call.enqueue(new Callback<APIResponse<DeliveryAddressModel>>() {
                @Override
                public void onResponse(Call<APIResponse<DeliveryAddressModel>> call, Response<APIResponse<DeliveryAddressModel>> response) {
                    if (response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getStatus().equals("success")) {
                            // The server's own message is shown with the normal toast layout, not
                            // the error one.
                            commonFunctions.set_custom_toast_msg(context, response.body().getResult().getMessage(), toastView);
                            // Starting a fresh instance reloads the list, and its initialWorks
                            // clears the deleted id; this instance is not finished.
                            startActivity(new Intent(context, ChooseDeliveryAddress.class));
                        } else {
                            Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<DeliveryAddressModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
        }
    }

    /**
     * Routes back by the "from" preference: cart and product description return to their screens,
     * and "case_home" or any other value falls to HomeActivity.
     */
    public void backToPrevPageFunc() {
        switch (commonFunctions.get_shared_pref_str_func(context, "from")) {
            case "case_added_cart":
                startActivity(new Intent(context, AddedCartActivity.class));
                break;
            case "case_products_desc":
                startActivity(new Intent(context, ProductDescriptionActivity.class));
                break;
            default:
                startActivity(new Intent(context, HomeActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then the previous page is started explicitly rather
        // than relying on the back stack.
        super.onBackPressed();
        backToPrevPageFunc();
    }

    /**
     * Reads the saved address string; a null value or one shorter than 14 characters makes the
     * substring calls throw.
     */
    public void setPincode( ){

        String s = commonFunctions.get_shared_pref_str_func(context, "sp_address");
        Log.e("selected_address  : ",s);

        // the six-digit pincode sits just before the last 13 characters of the stored address
        pincode = s.substring(s.length() - 14).substring(1, 7);

        Log.e("Concade string : ",pincode);

    }
}
