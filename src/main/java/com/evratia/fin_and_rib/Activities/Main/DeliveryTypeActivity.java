/*
 * Lets the shopper pick scheduled or express delivery, then saves the choice to shared preferences
 * for the checkout screen. onCreate binds the views, sets scheduled as the default look, attaches
 * the click handlers, works out today's date and a ninety-minute express window, and then asks the
 * server for delivery dates. The server reply decides whether the express option is shown and
 * preselected, and it fills the date list. The click handlers, the reply handler and the checkout
 * button all share the mode string, the shipping charge and the stored date and time keys.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Adapter.DeliveryTimeListAdapter;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIListResponse;
import com.evratia.fin_and_rib.api.model.DeliveryDateTimeModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Date and time picks made in the list adapters reach this screen only through the
 * sp_delivery_date and sp_delivery_time preference keys, and setDeliveryTimeFunc is the public
 * entry for showing the time slots.
 */
public class DeliveryTypeActivity extends AppCompatActivity {
    private static final String TAG = DeliveryTypeActivity.class.getSimpleName();

    Context context = this;
    Activity activity = this;
    CommonFunctions commonFunctions = new CommonFunctions();
    /**
     * Replaced in checkNetByLoop by the dialog that commonFunctions returns, and that later dialog
     * is the one the reply handlers cancel.
     */
    ProgressDialog progress_dialog;
    View toastErrorView;

    /**
     * Filled once in onCreate before the network call, because the reply handler writes these
     * strings to the screen and to preferences.
     */
    String current_date,current_time,after_ninty_minutes;

    RelativeLayout rl_back_arrow,rl_scheduled_del_glass_container,rl_express_del_container,rl_express_del_glass_container,
            rl_scheduled_del_container;
    ImageView iv_round_tick_grey_scheduled,iv_round_tick_orange_scheduled,iv_round_tick_grey_exp,
            iv_round_tick_orange_exp;
    CardView cv_choose_time,cv_choose_date,cv_current_date_time;
    Button btn_checkout;
    TextView tv_total_amount,tv_express_delivery_amount,tv_current_date,tv_current_time;

    RecyclerView rv_delivery_date_list,rv_delivery_time_list;

    Animation animation_from_left;

    /**
     * Each successful reply is added to this list without clearing it first, and the list is then
     * passed to the date grid.
     */
    List<DeliveryDateTimeModel> apiDeliveryDateTimeModelList = new ArrayList<>();

    /**
     * Always prints two decimals, so 12.5 shows as "12.50" and 7 shows as "7.00".
     */
    DecimalFormat dfCurrency = new DecimalFormat("0.00");

    /**
     * The mode string must exactly match one of the checkout switch labels, or the checkout button
     * does nothing but log. The scheduled mode keeps shipping_charge at "0". exp_del_charge stays
     * null until a reply with express enabled sets it.
     */
    String express_or_scheduled = "Schedule Shipping",del_date = null, del_time = null,exp_del_charge,
            shipping_charge = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_type);

        // The order matters: initialWorks and listenersContainer use the views bound here, and the
        // dates must be ready before the reply can use them.
        viewInitializations();
        initialWorks();
        listenersContainer();
        getCurrentDateTime();
        getAfterSomeMins();
        checkNetByLoop();

    }

    /**
     * Builds current_date as yyyy-MM-dd and current_time as a 12-hour clock, with the minutes
     * padded to two digits. For example, 14:05 gives hour 14, then 2, so the result is "2:05 PM".
     * Midnight 0:07 gives "12:07 AM", and noon stays "12:xx PM".
     */
    private void getCurrentDateTime() {
        Date currentDate = Calendar.getInstance().getTime();

        long time = currentDate.getTime();
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        current_date = sdfDate.format(time);
        Log.e(TAG, "currentDate : "+current_date);

        int hour  = currentDate.getHours();
        int min   = currentDate.getMinutes();
        String appender;

        if(min<10){
            appender = "0"+min;
        } else {
            appender = ""+min;
        }

        if(hour>=12){
            if(hour>12) hour = hour-12;
            current_time = ""+hour+":"+appender+" PM";
        } else {
            if(hour==0) hour = 12;
            current_time = ""+hour+":"+appender+" AM";
        }
    }
    /**
     * Uses the same 12-hour formatting on the time 5,400,000 ms later, which is 90 × 60 × 1000.
     * Only the time is kept, so 23:00 gives "12:30 AM", while current_date still shows today.
     */
    private void getAfterSomeMins() {
        Calendar cal = Calendar.getInstance();
        long currentTimeMills = cal.getTimeInMillis();
        // 90 minutes from now
        Date afterNinetyMins=new Date(currentTimeMills + 5400000L);
        Log.e(TAG, " afterNinetyMins : "+afterNinetyMins);

        int hour  = afterNinetyMins.getHours();
        int min   = afterNinetyMins.getMinutes();
        String appender;

        if(min<10){
            appender = "0"+min;
        } else {
            appender = ""+min;
        }

        if(hour>=12){
            if(hour>12) hour = hour-12;
            after_ninty_minutes = ""+hour+":"+appender+" PM";
        } else {
            if(hour==0) hour = 12;
            after_ninty_minutes = ""+hour+":"+appender+" AM";
        }
        Log.e("after_ninty_minutes : ", after_ninty_minutes);

    }

    private void viewInitializations(){
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        rl_scheduled_del_glass_container = findViewById(R.id.rl_scheduled_del_glass_container);

        rl_express_del_container = findViewById(R.id.rl_express_del_container);
        rl_express_del_glass_container = findViewById(R.id.rl_express_del_glass_container);
        rl_scheduled_del_container = findViewById(R.id.rl_scheduled_del_container);

        //text-view
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_express_delivery_amount = findViewById(R.id.tv_express_delivery_amount);
        tv_current_date = findViewById(R.id.tv_current_date);
        tv_current_time = findViewById(R.id.tv_current_time);

        //image-view
        iv_round_tick_grey_scheduled = findViewById(R.id.iv_round_tick_grey_scheduled);
        iv_round_tick_orange_scheduled = findViewById(R.id.iv_round_tick_orange_scheduled);

        iv_round_tick_grey_exp = findViewById(R.id.iv_round_tick_grey_exp);
        iv_round_tick_orange_exp = findViewById(R.id.iv_round_tick_orange_exp);


        //card-view
        cv_choose_time = findViewById(R.id.cv_choose_time);
        cv_choose_date = findViewById(R.id.cv_choose_date);
        cv_current_date_time =findViewById(R.id.cv_current_date_time);

        //Button
        btn_checkout = findViewById(R.id.btn_checkout);

        //recycler-views
        rv_delivery_date_list = findViewById(R.id.rv_delivery_date_list);
        rv_delivery_time_list = findViewById(R.id.rv_delivery_time_list);
    }

    /**
     * Expects the views to be bound already. It sets scheduled as the default selection, and it
     * hides the express row, the time card and the express window card until the reply decides.
     */
    private void initialWorks() {
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);
        animation_from_left = AnimationUtils.loadAnimation(context, R.anim.slide_from_right_anim);

        // Clears any stored delivery date and time before the lists can write new ones. At
        // checkout these keys are read back, and a null read asks the shopper to choose.
        commonFunctions.set_shared_pref_str_func(context,"sp_delivery_date", null);
        commonFunctions.set_shared_pref_str_func(context,"sp_delivery_time", null);

        progress_dialog = new ProgressDialog(context);

        rl_scheduled_del_glass_container.setVisibility(View.VISIBLE);
        rl_express_del_glass_container.setVisibility(View.GONE);

        iv_round_tick_grey_scheduled.setVisibility(View.GONE);
        iv_round_tick_orange_scheduled.setVisibility(View.VISIBLE);
        iv_round_tick_grey_exp.setVisibility(View.VISIBLE);
        iv_round_tick_orange_exp.setVisibility(View.GONE);

        cv_choose_time.setVisibility(View.GONE);
        cv_current_date_time.setVisibility(View.GONE);

        rl_express_del_container.setVisibility(View.GONE);

        // sp_total_amount must hold a number that parses. A null or non-numeric value makes
        // Float.parseFloat throw, and onCreate stops there.
        String sp_total_amount = commonFunctions.get_shared_pref_str_func(context,"sp_total_amount");
        float f_sp_total_amount = Float.parseFloat(sp_total_amount);

        tv_total_amount.setText(""+dfCurrency.format(f_sp_total_amount));

    }

    private void listenersContainer() {
        // The express row is only visible after a reply with express enabled, so exp_del_charge
        // has been set by the time this handler can run.
        rl_express_del_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                express_or_scheduled = "Express Shipping";
                shipping_charge = exp_del_charge;
                iv_round_tick_orange_exp.setVisibility(View.VISIBLE);
                iv_round_tick_grey_exp.setVisibility(View.GONE);
                rl_express_del_glass_container.setVisibility(View.VISIBLE);

                iv_round_tick_grey_scheduled.setVisibility(View.VISIBLE);
                iv_round_tick_orange_scheduled.setVisibility(View.GONE);
                rl_scheduled_del_glass_container.setVisibility(View.GONE);

                // Express skips the date and time lists and shows only the fixed window made from
                // current_date and current_time to after_ninty_minutes.
                cv_current_date_time.setVisibility(View.VISIBLE);
                cv_choose_date.setVisibility(View.GONE);
                cv_choose_time.setVisibility(View.GONE);


            }
        });
        rl_scheduled_del_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                express_or_scheduled = "Schedule Shipping";
                // Clears the date and time that the express reply wrote, so that leftover express
                // values cannot pass the scheduled checkout checks.
                commonFunctions.set_shared_pref_str_func(context,"sp_delivery_date", null);
                commonFunctions.set_shared_pref_str_func(context,"sp_delivery_time", null);
                shipping_charge = "0";
                iv_round_tick_orange_exp.setVisibility(View.GONE);
                iv_round_tick_grey_exp.setVisibility(View.VISIBLE);
                rl_express_del_glass_container.setVisibility(View.GONE);

                iv_round_tick_grey_scheduled.setVisibility(View.GONE);
                iv_round_tick_orange_scheduled.setVisibility(View.VISIBLE);
                rl_scheduled_del_glass_container.setVisibility(View.VISIBLE);

                cv_current_date_time.setVisibility(View.GONE);
                cv_choose_date.setVisibility(View.VISIBLE);
                cv_choose_time.setVisibility(View.GONE);
            }
        });
        btn_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Express writes its own date and window and goes straight to checkout. Scheduled
                // first checks the keys the lists fill in, asking for the date before the time. In
                // both cases the method and charge are stored before CheckoutActivity starts.
                switch (express_or_scheduled){
                    case "Express Shipping":
                        commonFunctions.set_shared_pref_str_func(context,"sp_shipping_method", express_or_scheduled);
                        commonFunctions.set_shared_pref_str_func(context,"sp_shipping_charge", shipping_charge);
                        commonFunctions.set_shared_pref_str_func(context,"sp_delivery_date", current_date);
                        commonFunctions.set_shared_pref_str_func(context,"sp_delivery_time", current_time+" to "+after_ninty_minutes);
                        startActivity(new Intent(context,CheckoutActivity.class));
                        break;
                    case "Schedule Shipping":
                        del_date     = commonFunctions.get_shared_pref_str_func(context,"sp_delivery_date");
                        del_time     = commonFunctions.get_shared_pref_str_func(context,"sp_delivery_time");
                        commonFunctions.set_shared_pref_str_func(context,"sp_shipping_method", express_or_scheduled);
                        commonFunctions.set_shared_pref_str_func(context,"sp_shipping_charge", shipping_charge);
                        if (del_date == null){
                            commonFunctions.set_custom_toast_msg(context,"Please select your delivery date",toastErrorView);
                        } else if (del_time == null){
                            commonFunctions.set_custom_toast_msg(context,"Please select your delivery time",toastErrorView);
                        } else {
                            startActivity(new Intent(context,CheckoutActivity.class));
                        }
                        break;
                }
                // This runs even when a prompt blocks checkout, so it also logs the date and time
                // as still unset.
                Log.e("shipping date & time :",commonFunctions.get_shared_pref_str_func(context,"sp_delivery_date")+" "+
                        commonFunctions.get_shared_pref_str_func(context,"sp_delivery_time") );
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
     * Shows the loading dialog only when there is a connection. Otherwise it shows a plain toast,
     * and no request is made.
     */
    private void checkNetByLoop() {
        if (commonFunctions.check_net_connectivity_func(context)) {
            progress_dialog = commonFunctions.set_loading_progress_func(context,"Loading...");
            calDeliveryDateTimeService();
        } else {
            Toast.makeText(context,"Network unavailable",Toast.LENGTH_SHORT).show();
        }
    }

    //API-Call-Implementation
    private void calDeliveryDateTimeService() {
        final DeliveryDateTimeModel deliveryDateTimeModel = new DeliveryDateTimeModel();
        if (commonFunctions.check_net_connectivity_func(context)) {
            ApiService apiService =
                    RetrofitServiceBuilder.getService(ApiService.class, "https://store.example/index.php/");
            Call<APIListResponse<DeliveryDateTimeModel>> call =apiService.deliveryDateTime(deliveryDateTimeModel);
            call.enqueue(new Callback<APIListResponse<DeliveryDateTimeModel>>() {
                @Override
                public void onResponse(Call<APIListResponse<DeliveryDateTimeModel>> call, Response<APIListResponse<DeliveryDateTimeModel>> response) {
                    if (response.isSuccessful()) {
                        // The dialog is dismissed on either branch and in onFailure.
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        // When the result list is empty, only the dialog is dismissed. The default
                        // scheduled layout stays as initialWorks set it, and no dates are listed.
                        if (response.body().getResult().size() > 0) {
                            // With express enabled, express is preselected. This means the mode
                            // string, the charge, the stored date and the stored time window are
                            // all set, so checkout can go ahead at once without picking from the
                            // lists.
                            if (response.body().isIs_exp_del_enable()) {
                                rl_express_del_container.setVisibility(View.VISIBLE);
                                rl_scheduled_del_glass_container.setVisibility(View.GONE);
                                rl_express_del_glass_container.setVisibility(View.VISIBLE);

                                iv_round_tick_grey_scheduled.setVisibility(View.VISIBLE);
                                iv_round_tick_orange_scheduled.setVisibility(View.GONE);
                                iv_round_tick_grey_exp.setVisibility(View.GONE);
                                iv_round_tick_orange_exp.setVisibility(View.VISIBLE);
                                cv_choose_date.setVisibility(View.GONE);
                                cv_choose_time.setVisibility(View.GONE);
                                cv_current_date_time.setVisibility(View.VISIBLE);

                                // The same charge text is shown in the row and kept in
                                // exp_del_charge, so that switching back to express after
                                // scheduled restores it.
                                tv_express_delivery_amount.setText(response.body().getExp_del_charge());
                                exp_del_charge = response.body().getExp_del_charge();
                                shipping_charge = exp_del_charge;
                                tv_current_date.setText(current_date);
                                tv_current_time.setText(current_time+" to "+after_ninty_minutes);
                                express_or_scheduled = "Express Shipping";

                                commonFunctions.set_shared_pref_str_func(context,"sp_delivery_date", current_date);
                                commonFunctions.set_shared_pref_str_func(context,"sp_delivery_time", current_time+" to "+after_ninty_minutes);

                            }else {
                                // With express disabled, scheduled stays selected and the date
                                // card is shown so the shopper must choose from the list.
                                rl_express_del_container.setVisibility(View.GONE);

                                iv_round_tick_grey_scheduled.setVisibility(View.GONE);
                                iv_round_tick_orange_scheduled.setVisibility(View.VISIBLE);
                                rl_express_del_container.setVisibility(View.GONE);
                                cv_choose_date.setVisibility(View.VISIBLE);
                                cv_choose_time.setVisibility(View.GONE);
                                cv_current_date_time.setVisibility(View.GONE);

                            }
                            // The dates are copied whatever the express flag is, so the grid is
                            // filled even when express is preselected.
                            for (int i = 0; i < response.body().getResult().size(); i++) {
                                apiDeliveryDateTimeModelList.add(response.body().getResult().get(i));
                            }
                            rv_delivery_date_list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_top_to_bottom_anim));

                            // The grid adapter is set up through commonFunctions under the case
                            // key "case_delivery_date_list", using the list built above.
                            commonFunctions.set_to_delivery_date_recycler_view_adapter_grid_view_func(context,"case_delivery_date_list",apiDeliveryDateTimeModelList,rv_delivery_date_list);
                        }
                    } else {
                        // A reply with an HTTP error status takes this branch. Transport failures
                        // go to onFailure, and both show the same toast.
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<APIListResponse<DeliveryDateTimeModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context,"Network unavailable",toastErrorView);
        }
    }

    /**
     * Always opens ChooseDeliveryAddress as a new screen instead of returning to one already on
     * the stack.
     */
    public void backToPrevPageFunc() {
        startActivity(new Intent(context,ChooseDeliveryAddress.class));
    }
    @Override
    public void onBackPressed()
    {
        // super finishes this screen first, and then the address screen is started on top.
        super.onBackPressed();
        backToPrevPageFunc();
    }

    /**
     * Shows the time card and gives the slot array to a new DeliveryTimeListAdapter each time it
     * is called, which replaces the previous list. The adapter also receives the list view and the
     * same case key that the date grid uses.
     */
    public void setDeliveryTimeFunc(String[] available_time_slot) {
        cv_choose_time.setVisibility(View.VISIBLE);
        DeliveryTimeListAdapter deliveryTimeListAdapter = new DeliveryTimeListAdapter(context,"case_delivery_date_list",available_time_slot,rv_delivery_time_list);

        rv_delivery_time_list.setAdapter(deliveryTimeListAdapter);

        rv_delivery_time_list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_top_to_bottom_anim));
        // A vertical linear layout with no reversal, so the slots appear in the order of the
        // array.
        rv_delivery_time_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }
}
