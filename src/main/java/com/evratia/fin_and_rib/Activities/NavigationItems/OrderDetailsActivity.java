/*
 * Loads one order from the shop API and shows it. The order is named by the "customer_id" and
 * "order_id" extras of the launching intent. onCreate binds the views, prepares the toast views
 * and the progress dialog, hides the details card and wires the back arrow, in that order, and
 * only then starts the network work. The request runs asynchronously through Retrofit, and its
 * callback fills the header text views and passes the products and totals lists to a shared
 * CommonFunctions adapter helper. Both back paths open MyOrderActivity explicitly.
 */
package com.evratia.fin_and_rib.Activities.NavigationItems;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.MyOrderListModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailsActivity extends AppCompatActivity
{
    private static final String TAG = OrderDetailsActivity.class.getSimpleName();

    /**
     * Field initializers run when the activity is constructed, so these hold the activity itself;
     * context is only used from onCreate onward, once it can act as a Context.
     */
    Context context = OrderDetailsActivity.this;
    Activity activity = OrderDetailsActivity.this;
    CommonFunctions commonFunctions = new CommonFunctions();

    RelativeLayout rl_back_arrow;

    /**
     * All of these are filled from the single result object of a successful response.
     */
    TextView tv_order_id, tv_customer_name , tv_order_on_date , tv_order_status , tv_total_items , tv_payment_method , tv_scheduled_delivery_date_time , tv_shipping_address;

    /**
     * rv_item_list receives the order's products and rv_total_list its totals.
     */
    RecyclerView rv_item_list , rv_total_list;

    /**
     * Stays hidden until an HTTP-successful response arrives.
     */
    CardView cv_order_details;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before viewInitialization, because findViewById searches this layout.
        setContentView(R.layout.order_details);

        // The later steps dereference these views, so binding must run first.
        viewInitialization();

        initialWorks();

        setOnClickListeners();

        // Runs last so the card is already hidden and the listeners are set before any response
        // can arrive.
        checkNetByLoop();

    }

    private void viewInitialization()
    {
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        tv_order_id = findViewById(R.id.tv_order_id);
        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_order_on_date = findViewById(R.id.tv_order_on_date);
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_total_items = findViewById(R.id.tv_total_items);
        tv_payment_method = findViewById(R.id.tv_payment_method);
        tv_scheduled_delivery_date_time = findViewById(R.id.tv_scheduled_delivery_date_time);
        tv_shipping_address = findViewById(R.id.tv_shipping_address);
        rv_item_list = findViewById(R.id.rv_item_list);
        rv_total_list = findViewById(R.id.rv_total_list);
        cv_order_details = findViewById(R.id.cv_order_details);
    }

    /**
     * toastErrorView is the view handed to set_custom_toast_msg for the offline message.
     */
    View toastView , toastErrorView;
    ProgressDialog progress_dialog;
    private void initialWorks()
    {
        // Inflated with no parent so the custom toast helper can use it as a free-standing toast
        // view.
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);

        // This placeholder is replaced by set_loading_progress_func before a request starts, but
        // it means the offline branch still has a dialog object to pass to
        // cancel_loading_progress_func.
        progress_dialog = new ProgressDialog(context);

        cv_order_details.setVisibility(View.GONE);
    }

    private void setOnClickListeners()
    {
        rl_back_arrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts a new MyOrderActivity instance; this activity is not finished here.
                startActivity(new Intent(context,MyOrderActivity.class));
            }
        });

    }

    private void checkNetByLoop()
    {
        // Only decides whether the fetch is attempted at all; calMyOrderDetailsService checks
        // connectivity again before it sends.
        boolean connected = commonFunctions.check_net_connectivity_func(context);
        if (connected)
        {
            calMyOrderDetailsService();
        }
        else
        {
            Toast.makeText(context, "Network unavailable", Toast.LENGTH_SHORT).show();
        }
    }


    Intent intent;

    private void calMyOrderDetailsService()
    {

        // The request body carries only the customer and order ids.
        MyOrderListModel myOrderListModel = new MyOrderListModel();

        // With no extras there is nothing to look up, so the else branch sends the user to
        // HomeActivity.
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            intent = getIntent();

            // getStringExtra yields null for a missing key, and that null is passed to the model
            // unchanged.
            String customer_id = intent.getStringExtra("customer_id");
            String order_id = intent.getStringExtra("order_id");

            myOrderListModel.setCustomer_id(customer_id);
            myOrderListModel.setOrder_id(order_id);

            // Second check, so a connection lost since checkNetByLoop takes the custom-toast error
            // path instead.
            boolean connected = commonFunctions.check_net_connectivity_func(context);
            if (connected)
            {
                // Replaces the placeholder with a visible loading dialog; each callback branch
                // cancels it.
                progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");

                ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
                Call<APIResponse<MyOrderListModel>> call = null;

                call = service.myOrderListDetails(myOrderListModel);

                // enqueue returns at once; on Android, Retrofit delivers these callbacks on the
                // main thread, so they can update views directly.
                call.enqueue(new Callback<APIResponse<MyOrderListModel>>()
                {
                    @Override
                    public void onResponse(Call<APIResponse<MyOrderListModel>> call, Response<APIResponse<MyOrderListModel>> response)
                    {
                        // isSuccessful only means an HTTP 2xx code; the API's own status field is
                        // checked separately below.
                        if (response.isSuccessful())
                        {
                            // The dialog is closed and the card shown before the status check, so
                            // a non-"success" status leaves the card visible with its layout
                            // defaults and shows a toast.
                            commonFunctions.cancel_loading_progress_func(progress_dialog);

                            cv_order_details.setVisibility(View.VISIBLE);

                            APIResponse<MyOrderListModel> myOrderListDetails = response.body();

                            // The comparison is exact and case-sensitive; any other status value
                            // counts as an error.
                            if(myOrderListDetails.getStatus().equals("success"))
                            {

                                // Builds text such as "Scheduled on D , T" from the delivery date
                                // and delivery time.
                                tv_scheduled_delivery_date_time.setText("Scheduled on "+myOrderListDetails.getResult().getDelivery_date()+" , "+myOrderListDetails.getResult().getDelivery_time());
                                tv_order_on_date.setText("Order on "+myOrderListDetails.getResult().getDate_added());

                                tv_customer_name.setText(myOrderListDetails.getResult().getFirstname()+" "+myOrderListDetails.getResult().getLastname());

                                tv_order_id.setText(myOrderListDetails.getResult().getOrder_id());
                                tv_order_status.setText(myOrderListDetails.getResult().getOrder_status());
                                tv_total_items.setText(myOrderListDetails.getResult().getNo_of_items());
                                tv_payment_method.setText(myOrderListDetails.getResult().getPayment_method());

                                tv_shipping_address.setText(myOrderListDetails.getResult().getShipping_address_1()+" ,"+myOrderListDetails.getResult().getShipping_address_2()+" ,"+myOrderListDetails.getResult().getShipping_city()+" ,"+myOrderListDetails.getResult().getShipping_country()+" ,"+myOrderListDetails.getResult().getShipping_postcode());

                                // An empty products list leaves rv_item_list without an adapter,
                                // so no rows appear.
                                if (myOrderListDetails.getResult().getProducts().size() > 0)
                                {
                                    // The layout animation is set before the adapter so it plays
                                    // when the rows are first laid out.
                                    LayoutAnimationController swipe_controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_top_to_bottom_anim);
                                    rv_item_list.setLayoutAnimation(swipe_controller);

                                    // Both lists go through this same helper, told apart only by
                                    // the case string passed with them.
                                    commonFunctions.set_to_order_list_details_model_recycler_view_adapter_func(context,"case_order_details",myOrderListDetails.getResult().getProducts(),rv_item_list);
                                }

                                if (myOrderListDetails.getResult().getTotals().size() > 0)
                                {
                                    LayoutAnimationController swipe_controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_top_to_bottom_anim);
                                    rv_total_list.setLayoutAnimation(swipe_controller);

                                    commonFunctions.set_to_order_list_details_model_recycler_view_adapter_func(context,"case_totals",myOrderListDetails.getResult().getTotals(),rv_total_list);
                                }

                            }
                            else
                            {
                                Toast.makeText(OrderDetailsActivity.this, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            // Non-2xx HTTP responses end here; the card stays hidden.
                            commonFunctions.cancel_loading_progress_func(progress_dialog);

                            Toast.makeText(OrderDetailsActivity.this, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<APIResponse<MyOrderListModel>> call, Throwable t)
                    {
                        // Retrofit calls onFailure for network errors or when the response cannot
                        // be converted, and the card stays hidden then too.
                        commonFunctions.cancel_loading_progress_func(progress_dialog);

                        Toast.makeText(OrderDetailsActivity.this, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            else
            {
                // Cancels the placeholder from initialWorks, since no loading dialog was started
                // on this path.
                commonFunctions.cancel_loading_progress_func(progress_dialog);

                commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
            }
        }
        else
        {
            // No extras means no order to show, so the user is sent home.
            startActivity(new Intent(context, HomeActivity.class));
        }

    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity, and a new MyOrderActivity is then started on top of the
        // back stack.
        super.onBackPressed();

        startActivity(new Intent(context,MyOrderActivity.class));

    }
}
