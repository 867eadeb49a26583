/*
 * Lists the customer's past orders. On creation a handler loop checks connectivity every three
 * seconds. Once online, it opens a loading dialog and, through Retrofit, posts the customer id
 * stored under "sp_customer_id" to the order-list service. Returned orders are appended to
 * apiMyOrderModelList and handed with the RecyclerView to a CommonFunctions helper. An empty
 * result shows the no-history layout instead. The loading dialog is opened by the loop and closed
 * in every branch of the request, and the handler and runnable are shared with onDestroy.
 */
package com.evratia.fin_and_rib.Activities.NavigationItems;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIListResponse;
import com.evratia.fin_and_rib.api.model.MyOrderListModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderActivity extends AppCompatActivity {

    private static final String TAG = MyOrderActivity.class.getSimpleName();
    Context context = this;
    Activity activity = this;
    RecyclerView rv_my_order_list;
    LinearLayout ll_no_order_history;
    RelativeLayout rl_back_arrow, rl_no_network;
    CommonFunctions commonFunctions = new CommonFunctions();
    ProgressDialog progress_dialog;
    View toastErrorView, toastView;
    /**
     * Accumulates orders across responses. Each successful response appends to it, and it is never
     * cleared here.
     */
    List<MyOrderListModel> apiMyOrderModelList = new ArrayList<>();
    Handler handler_check_net_status;
    Runnable runnable_check_net_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_orders);
        viewInitialization();
        initialWorks();
        setOnClickListeners();
        checkNetByLoop();
    }

    private void initialWorks() {
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);
        // Created with no looper argument in onCreate, so the polling runnable runs on the main
        // thread and may touch views.
        handler_check_net_status = new Handler();
        rl_no_network.setVisibility(View.GONE);
        // Both the list and the offline panel stay hidden until the first connectivity check
        // decides which one to show.
        rv_my_order_list.setVisibility(View.GONE);
    }

    private void viewInitialization() {
        rl_back_arrow = (RelativeLayout) findViewById(R.id.rl_back_arrow);
        rl_no_network = (RelativeLayout) findViewById(R.id.rl_no_network);
        rv_my_order_list = (RecyclerView) findViewById(R.id.rv_my_order_list);
        ll_no_order_history = (LinearLayout) findViewById(R.id.ll_no_order_history);
    }

    private void setOnClickListeners() {
        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, HomeActivity.class));
            }
        });
    }

    // Retries every 3 seconds until the network is available, then loads the orders
    private void checkNetByLoop() {
        runnable_check_net_status = new Runnable() {
            @Override
            public void run() {
                // Drops any queued copy, so at most one check is pending at a time.
                handler_check_net_status.removeCallbacks(runnable_check_net_status);
                // Once online, the loop is not rescheduled, so the order request is made only once
                // per screen.
                if (commonFunctions.check_net_connectivity_func(context)) {
                    progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
                    rv_my_order_list.setVisibility(View.VISIBLE);
                    rl_no_network.setVisibility(View.GONE);
                    calMyOrderListService();
                } else {
                    rl_no_network.setVisibility(View.VISIBLE);
                    rv_my_order_list.setVisibility(View.GONE);
                    // Stays offline, so the same runnable is queued again in three seconds.
                    handler_check_net_status.postDelayed(runnable_check_net_status, 3000);

                }
            }
        };
        // A delay of zero runs the first check once onCreate has returned and the main thread is
        // free.
        handler_check_net_status.postDelayed(runnable_check_net_status, 0);
    }


    private void calMyOrderListService() {
        MyOrderListModel myOrderListModel = new MyOrderListModel();
        myOrderListModel.setCustomer_id(commonFunctions.get_shared_pref_str_func(context, "sp_customer_id"));
        // Connectivity is checked again. If it dropped since the poll, the dialog is closed and an
        // error toast shown, with no retry.
        if (commonFunctions.check_net_connectivity_func(context)) {
            // A service is built for each call against the given base URL.
            ApiService apiService = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
            // enqueue runs the request asynchronously, and Retrofit on Android delivers both
            // callbacks on the main thread.
            apiService.myOrderList(myOrderListModel).enqueue(new Callback<APIListResponse<MyOrderListModel>>() {
                @Override
                public void onResponse(Call<APIListResponse<MyOrderListModel>> call, Response<APIListResponse<MyOrderListModel>> response) {
                    // isSuccessful means an HTTP status from 200 to 299.
                    if (response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        // For example, three returned orders are appended one by one and the list
                        // is shown. Zero orders shows the no-history layout.
                        if (response.body().getResult().size() > 0) {
                            ll_no_order_history.setVisibility(View.GONE);
                            rv_my_order_list.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.body().getResult().size(); i++) {
                                apiMyOrderModelList.add(response.body().getResult().get(i));
                            }
                            // The layout animation is set before the adapter is attached, so the
                            // items animate on their first layout.
                            rv_my_order_list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_top_to_bottom_anim));
                            // The helper receives a case key, the accumulated list and the view to
                            // fill.
                            commonFunctions.set_to_my_order_list_model_recycler_view_adapter_func(context, "case_my_order_list",
                                    apiMyOrderModelList, rv_my_order_list);
                        } else {
                            ll_no_order_history.setVisibility(View.VISIBLE);
                            rv_my_order_list.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-2xx status only closes the dialog and shows a short error toast.
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<APIListResponse<MyOrderListModel>> call, Throwable t) {
                    // Called when no HTTP response arrives, for example on a network error or an
                    // unreadable body.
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
     * Leaving the screen ends the network polling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler_check_net_status.removeCallbacks(runnable_check_net_status);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen before HomeActivity is started.
        super.onBackPressed();
        startActivity(new Intent(context, HomeActivity.class));
    }


}
