/*
 * Lists the products of the category whose id is saved in shared preferences, under the saved
 * category name, with a cart badge. onCreate finds views, creates the handler and toast views, and
 * attaches listeners. It then starts a handler loop that checks the network every 500 ms until it
 * is up, opens a progress dialog and posts the product-list request through Retrofit. A successful
 * non-empty answer is appended to apiProductModelList and bound to the RecyclerView through
 * CommonFunctions; an empty answer shows the no-products container. The cart badge reads the same
 * "sp_added_cart_products" JSON array that HomeActivity seeds.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIListResponse;
import com.evratia.fin_and_rib.api.model.ProductDetailsModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListActivity extends AppCompatActivity {
    Context context = this;
    Activity activity = this;
    private static final String TAG = ProductListActivity.class.getSimpleName();

    /**
     * An instance field here, unlike the static one in HomeActivity.
     */
    CommonFunctions commonFunctions = new CommonFunctions();
    RecyclerView rv_product_list;

    /**
     * Successful answers append to this list, and nothing here clears it.
     */
    List<ProductDetailsModel> apiProductModelList = new ArrayList<>();

    /**
     * Replaced by the dialog from set_loading_progress_func just before each request. The cancel
     * calls act on whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;

    RelativeLayout rl_back_arrow, rl_added_cart,rl_no_products_found_container;
    TextView tv_cat_name, tv_badge_for_added;

    /**
     * Created in onCreate with no looper argument, so the handler runs its posts on the main
     * thread, where the views can be touched.
     */
    Handler handlerCheckNetStatus;
    Runnable runnableCheckNetStatus;

    View toastView, toastErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list);

        viewInitialization();
        initialWorks();
        setOnClickListeners();
        checkNetByLoop();
        checkAddedCartSharedPreferences();
    }

    private void viewInitialization() {
        tv_cat_name = (TextView) findViewById(R.id.tv_cat_name);
        rl_back_arrow = (RelativeLayout) findViewById(R.id.rl_back_arrow);
        rl_added_cart = (RelativeLayout) findViewById(R.id.rl_added_cart);
        rl_no_products_found_container = (RelativeLayout) findViewById(R.id.rl_no_products_found_container);
        rv_product_list = (RecyclerView) findViewById(R.id.rv_product_list);
        tv_badge_for_added = (TextView) findViewById(R.id.tv_badge_for_added);
    }

    private void initialWorks() {
        progressDialog = new ProgressDialog(context);
        handlerCheckNetStatus = new Handler();

        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);

        // The title comes from the "cat_name" preference.
        tv_cat_name.setText(commonFunctions.get_shared_pref_str_func(context,"cat_name"));
    }

    private void setOnClickListeners() {
        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records this screen as the origin and opens HomeActivity; this activity stays in
                // the stack.
                commonFunctions.set_shared_pref_str_func(ProductListActivity.this,"from","case_products_list");
                startActivity(new Intent(context, HomeActivity.class));
            }
        });

        rl_added_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same rule as the home screen: only a non-empty stored cart opens
                    // AddedCartActivity, and a parse failure is only printed.
                    if(new JSONArray(commonFunctions.get_shared_pref_str_func(ProductListActivity.this,"sp_added_cart_products")).length()>0){
                        commonFunctions.set_shared_pref_str_func(ProductListActivity.this,"from","case_products_list");
                        startActivity(new Intent(context,AddedCartActivity.class));
                    }else{
                        commonFunctions.set_custom_toast_msg(ProductListActivity.this,"Your Cart is Empty",toastErrorView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Retries every 500 ms until the network is available, then loads the products.
    private void checkNetByLoop() {
        runnableCheckNetStatus = new Runnable() {
            @Override
            public void run() {
                // Removes any pending post of itself first, so at most one retry is queued at a
                // time.
                handlerCheckNetStatus.removeCallbacks(runnableCheckNetStatus);
                if (commonFunctions.check_net_connectivity_func(context)) {
                    // A progress dialog is created just before each request. calProductListService
                    // cancels it on every answer, on failure and when the network is down.
                    progressDialog = commonFunctions.set_loading_progress_func(context, "Loading...");
                    calProductListService();
                } else {
                    commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
                    // While offline, each pass shows the toast again, so a long outage repeats the
                    // message every 500 ms.
                    handlerCheckNetStatus.postDelayed(runnableCheckNetStatus, 500);
                }
            }
        };
        // A zero delay still defers the first check to the main loop, after onCreate has returned.
        handlerCheckNetStatus.postDelayed(runnableCheckNetStatus, 0);
    }

    private void calProductListService() {

        ProductDetailsModel productDetailsModel = new ProductDetailsModel();
        // The category id from "sp_cat_id" is the only field set on the request model.
        productDetailsModel.setCategory_id(commonFunctions.get_shared_pref_str_func(context,"sp_cat_id"));

        // The network is checked again because it can drop between the loop's check and this call.
        if (commonFunctions.check_net_connectivity_func(context)) {
            ApiService productsService =
                    RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");

            Call<APIListResponse<ProductDetailsModel>> productListRequestCall =
                    productsService.productList(productDetailsModel);
            productListRequestCall.enqueue(new Callback<APIListResponse<ProductDetailsModel>>() {
                @Override
                public void onResponse(Call<APIListResponse<ProductDetailsModel>> callApiProduct,
                                       Response<APIListResponse<ProductDetailsModel>> responseApiProduct) {

                    if (responseApiProduct.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progressDialog);

                        // With, say, 5 results, all 5 are copied into the list, the list is shown
                        // and bound; with 0, the empty container replaces the list.
                        if (responseApiProduct.body().getResult().size() > 0) {
                            rl_no_products_found_container.setVisibility(View.GONE);
                            rv_product_list.setVisibility(View.VISIBLE);
                            for (int i = 0; i < responseApiProduct.body().getResult().size(); i++) {
                                apiProductModelList.add(responseApiProduct.body().getResult().get(i));
                            }
                            // The layout animation is set before the adapter is bound, so the rows
                            // animate in top to bottom.
                            rv_product_list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_top_to_bottom_anim));
                            // "case_products_list" tells the shared adapter helper which screen is
                            // binding the list.
                            commonFunctions.set_to_product_list_model_recycler_view_adapter_func(context,
                                    "case_products_list",apiProductModelList, rv_product_list);

                        }else{
                            rl_no_products_found_container.setVisibility(View.VISIBLE);
                            rv_product_list.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-2xx reply shows the error toast only. The network loop is not
                        // restarted, so nothing retries the request.
                        commonFunctions.cancel_loading_progress_func(progressDialog);
                        commonFunctions.set_custom_toast_msg(context,
                                "Sorry some error occurred please try again", toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIListResponse<ProductDetailsModel>> callApiProduct, Throwable t) {
                    // A transport failure is handled like a non-2xx reply: the dialog is cancelled
                    // and the error toast is shown, with no retry.
                    commonFunctions.cancel_loading_progress_func(progressDialog);
                    commonFunctions.set_custom_toast_msg(context,
                            "Sorry some error occurred please try again", toastErrorView);
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progressDialog);
            commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
        }
    }


    /**
     * Runs once at creation, so the badge shows the cart size as it was when the screen opened.
     */
    private void checkAddedCartSharedPreferences() {
        try {
            JSONArray added_cart_list_arr = new JSONArray(commonFunctions.get_shared_pref_str_func(context,"sp_added_cart_products"));
            changeAddedCartBadge(added_cart_list_arr.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Zero hides the badge; any other count shows it as text, e.g. 2 gives "2".
     */
    public void changeAddedCartBadge(int added_cart_list_length) {
        Log.e("added_cart_list_length ",""+added_cart_list_length);
        if (added_cart_list_length == 0) {
            tv_badge_for_added.setVisibility(View.GONE);
        } else {
            tv_badge_for_added.setVisibility(View.VISIBLE);
            tv_badge_for_added.setText(String.valueOf(added_cart_list_length));
        }
    }

    /**
     * Leaving the screen ends the network retries.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the pending handler post is removed; an enqueued request is not cancelled here.
        handlerCheckNetStatus.removeCallbacks(runnableCheckNetStatus);
    }

    @Override
    public void onBackPressed() {
        // super handles back as usual, then a new HomeActivity is started, so going back lands on
        // a freshly created home screen.
        super.onBackPressed();
        startActivity(new Intent(context, HomeActivity.class));
    }
}
