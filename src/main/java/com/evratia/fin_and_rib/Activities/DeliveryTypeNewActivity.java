/*
 * Drives a delivery options screen where the user picks express or scheduled delivery and, for
 * scheduled delivery, a date and a time slot from an expandable list. onCreate binds the views,
 * sets the default express state, wires the click listeners and then builds the date and slot JSON
 * that it hands to DeliveryDateTimeExpandableAdapter. The order matters because later steps use
 * views and the animation set up by earlier ones. State passes between screens through shared
 * preferences read with CommonFunctions: the chosen date and time, the stored delivery address,
 * and the "from" key that decides where back navigation leads.
 */
package com.evratia.fin_and_rib.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.evratia.fin_and_rib.Activities.Main.AddedCartActivity;
import com.evratia.fin_and_rib.Activities.Main.CheckoutActivity;
import com.evratia.fin_and_rib.Activities.Main.DeliveryAddressActivity;
import com.evratia.fin_and_rib.Activities.Main.ProductDescriptionActivity;
import com.evratia.fin_and_rib.Adapter.DeliveryDateTimeExpandableAdapter;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryTypeNewActivity extends AppCompatActivity {

    private static final String TAG = DeliveryTypeNewActivity.class.getSimpleName();

    ExpandableListView ev_delivery_date_time_list;
    /**
     * Public so that code holding this activity can reach the adapter; it is assigned in
     * deliveryDateTimeArrayInitFunc.
     */
    public DeliveryDateTimeExpandableAdapter exp_adapt;

    Button btn_proceed;

    RelativeLayout rl_back_arrow, rl_glass_whole_container, rl_add_address, rl_express_delivery_container, rl_scheduled_delivery_container
            , rl_edit_address;
    /**
     * Each delivery type has a grey layout and an orange layout. The handlers here always leave
     * one of each pair visible, and the visible orange one marks the selected type.
     */
    LinearLayout ll_change_delivery_address, ll_express_delivery_grey, ll_express_delivery_orange, ll_scheduled_delivery_grey, ll_scheduled_delivery_orange;
    CardView cv_choose_date_time;
    TextView tv_delivery_date_time, tv_your_delivery_time, tv_existing_delivery_address;

    View toastView;

    CommonFunctions commonFunctions = new CommonFunctions();
    Context context = this;
    Activity activity = this;

    Animation animation_from_left;

    /**
     * Holds one {date, delivery_time_list} object per entry of delivery_date once
     * deliveryDateTimeArrayInitFunc has run.
     */
    JSONArray ja_delivery_date_time = new JSONArray();
    /**
     * Built once, and this same array is put under every date, so all dates offer identical slots.
     */
    JSONArray ja_delivery_time = new JSONArray();

    JSONObject jo_delivery_date_time, jo_delivery_time;

    /**
     * Fixed source data for the list: 4 dates, each paired with all 3 time slots, giving 4 date
     * objects that each hold 3 slot objects.
     */
    private String[] delivery_date = {"13/09/2019", "14/09/2019", "15/09/2019", "16/09/2019"};
    private String[] delivery_time = {"2:00 PM to 4:00 PM", "4:00 PM to 6:00 PM", "6:00 PM to 8:00 PM"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_summary);

        // Views must be bound first, because initialWorks and the listeners use them at once.
        viewInitializations();

        initialWorks();

        listenersContainer();

        // Keep only one group expanded at a time
        ev_delivery_date_time_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Belongs to this one listener and remembers which group is open. -1 means none has
            // been opened yet, so the first expansion asks to collapse group -1.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: expanding group 2 and then group 0 collapses 2 and records 0. Expanding
                // the recorded group again skips the collapse.
                if (groupPosition != previousGroup) {
                    ev_delivery_date_time_list.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });

        // Runs after initialWorks, which loads the animation this method starts.
        deliveryDateTimeArrayInitFunc();

    }

    private void viewInitializations() {
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        rl_glass_whole_container = findViewById(R.id.rl_glass_whole_container);
        rl_add_address = findViewById(R.id.rl_add_address);
        rl_express_delivery_container = findViewById(R.id.rl_express_delivery_container);
        rl_scheduled_delivery_container = findViewById(R.id.rl_scheduled_delivery_container);
        ll_express_delivery_grey = findViewById(R.id.ll_express_delivery_grey);
        ll_express_delivery_orange = findViewById(R.id.ll_express_delivery_orange);
        ll_scheduled_delivery_grey = findViewById(R.id.ll_scheduled_delivery_grey);
        ll_scheduled_delivery_orange = findViewById(R.id.ll_scheduled_delivery_orange);
        tv_delivery_date_time = findViewById(R.id.tv_delivery_date_time);
        tv_your_delivery_time = findViewById(R.id.tv_your_delivery_time);
        cv_choose_date_time = findViewById(R.id.cv_choose_date_time);
        ev_delivery_date_time_list = findViewById(R.id.ev_delivery_date_time_list);
        btn_proceed = findViewById(R.id.btn_proceed);
        rl_edit_address = findViewById(R.id.rl_edit_address);
        ll_change_delivery_address = findViewById(R.id.ll_change_delivery_address);
        tv_existing_delivery_address = findViewById(R.id.tv_existing_delivery_address);
    }

    private void initialWorks() {
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);

        animation_from_left = AnimationUtils.loadAnimation(context, R.anim.slide_from_right_anim);

        // Default state: express selected, no date and time summary, and the scheduled picker with
        // its overlay hidden.
        ll_express_delivery_grey.setVisibility(View.GONE);
        ll_express_delivery_orange.setVisibility(View.VISIBLE);
        ll_scheduled_delivery_grey.setVisibility(View.VISIBLE);
        ll_scheduled_delivery_orange.setVisibility(View.GONE);

        tv_delivery_date_time.setVisibility(View.GONE);
        tv_your_delivery_time.setVisibility(View.GONE);

        rl_glass_whole_container.setVisibility(View.GONE);
        cv_choose_date_time.setVisibility(View.GONE);

        // Logs only whether the stored address list is absent, not what it contains.
        Log.e("sp_delivery_addrss_list",
                (commonFunctions.get_shared_pref_str_func(context, "sp_delivery_address_list_arr") == null) + "");
    }

    /**
     * Picks between the add-address row and the change-address row from the stored
     * sp_delivery_address_data JSON. When nothing is stored, it writes a template whose fields are
     * all empty strings, so a later call takes the else branch and finds an empty address.
     */
    private void checkDeliveryAddress() {
        if (commonFunctions.get_shared_pref_str_func(context, "sp_delivery_address_data") == null) {
            rl_add_address.setVisibility(View.VISIBLE);
            ll_change_delivery_address.setVisibility(View.GONE);

            try {

                JSONObject jo_delivery_addrss_new = new JSONObject();

                jo_delivery_addrss_new.put("first_name", "");
                jo_delivery_addrss_new.put("last_name", "");
                jo_delivery_addrss_new.put("mobile_number", "");
                jo_delivery_addrss_new.put("address", "");
                jo_delivery_addrss_new.put("city", "");
                jo_delivery_addrss_new.put("pincode", "");

                commonFunctions.set_shared_pref_str_func(context, "sp_delivery_address_data", jo_delivery_addrss_new.toString());
                Log.e("delivery_addr_new1 : ", "" + jo_delivery_addrss_new.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            try {

                JSONObject jo_shared_pref_delivery_address = new JSONObject(commonFunctions.get_shared_pref_str_func(context,
                        "sp_delivery_address_data"));
                // getString throws JSONException if the stored object has no address key. The
                // catch then leaves both rows as they were.
                if (jo_shared_pref_delivery_address.getString("address").isEmpty()) {
                    rl_add_address.setVisibility(View.VISIBLE);
                    ll_change_delivery_address.setVisibility(View.GONE);

                    Log.e("delivery_addr_new2 : ", "" + jo_shared_pref_delivery_address.toString());
                } else {
                    rl_add_address.setVisibility(View.GONE);
                    ll_change_delivery_address.setVisibility(View.VISIBLE);
                    tv_existing_delivery_address.setText(jo_shared_pref_delivery_address.getString("address"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void listenersContainer() {

        rl_express_delivery_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches apply the same state, so a tap always selects express and hides
                // the scheduled summary, whatever was shown before.
                if (ll_express_delivery_grey.getVisibility() == View.VISIBLE) {
                    ll_express_delivery_grey.setVisibility(View.GONE);
                    ll_express_delivery_orange.setVisibility(View.VISIBLE);
                    ll_scheduled_delivery_grey.setVisibility(View.VISIBLE);
                    ll_scheduled_delivery_orange.setVisibility(View.GONE);

                    tv_delivery_date_time.setVisibility(View.GONE);
                    tv_your_delivery_time.setVisibility(View.GONE);
                } else {
                    ll_express_delivery_grey.setVisibility(View.GONE);
                    ll_express_delivery_orange.setVisibility(View.VISIBLE);
                    ll_scheduled_delivery_grey.setVisibility(View.VISIBLE);
                    ll_scheduled_delivery_orange.setVisibility(View.GONE);

                    tv_delivery_date_time.setVisibility(View.GONE);
                    tv_your_delivery_time.setVisibility(View.GONE);
                }
            }
        });

        rl_scheduled_delivery_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with express, either branch selects scheduled and opens the date and time
                // picker with the overlay behind it. The summary texts keep their visibility until
                // setDeliveryDateTimeFunc runs.
                if (ll_scheduled_delivery_grey.getVisibility() == View.VISIBLE) {
                    ll_express_delivery_grey.setVisibility(View.VISIBLE);
                    ll_express_delivery_orange.setVisibility(View.GONE);
                    ll_scheduled_delivery_grey.setVisibility(View.GONE);
                    ll_scheduled_delivery_orange.setVisibility(View.VISIBLE);
                    rl_glass_whole_container.setVisibility(View.VISIBLE);
                    cv_choose_date_time.setVisibility(View.VISIBLE);
                } else {
                    ll_express_delivery_grey.setVisibility(View.VISIBLE);
                    ll_express_delivery_orange.setVisibility(View.GONE);
                    ll_scheduled_delivery_grey.setVisibility(View.GONE);
                    ll_scheduled_delivery_orange.setVisibility(View.VISIBLE);
                    rl_glass_whole_container.setVisibility(View.VISIBLE);
                    cv_choose_date_time.setVisibility(View.VISIBLE);
                }
            }
        });

        // Because it is clickable, the overlay takes taps meant for the views beneath it while the
        // picker is open and answers them with a toast. setDeliveryDateTimeFunc hides it again.
        rl_glass_whole_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "You have to select atleast 1 delivery date and time", Toast.LENGTH_SHORT).show();
            }
        });

        // Adding and editing an address open the same screen.
        rl_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DeliveryAddressActivity.class));
            }
        });

        rl_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DeliveryAddressActivity.class));
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CheckoutActivity.class));
            }
        });

        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToPrevPageFunc();
            }
        });

    }

    /**
     * Builds the nested JSON the adapter reads: an array of {date, delivery_time_list} objects. If
     * put throws, the loops stop and the adapter receives whatever was added so far.
     */
    private void deliveryDateTimeArrayInitFunc() {

        try {

            // The slot array must be filled before the date loop, because that loop puts this
            // array into every date object.
            for (String my_delivery_time : delivery_time) {
                jo_delivery_time = new JSONObject();
                jo_delivery_time.put("time", my_delivery_time);
                ja_delivery_time.put(jo_delivery_time);
            }

            for (String my_delivery_date : delivery_date) {
                jo_delivery_date_time = new JSONObject();
                jo_delivery_date_time.put("date", my_delivery_date);
                jo_delivery_date_time.put("delivery_time_list", ja_delivery_time);
                ja_delivery_date_time.put(jo_delivery_date_time);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("delivery_date_time_list", "" + ja_delivery_date_time);

        // Uses the animation loaded in initialWorks, which therefore has to run before this
        // method.
        ev_delivery_date_time_list.startAnimation(animation_from_left);
        exp_adapt = new DeliveryDateTimeExpandableAdapter(context, ja_delivery_date_time, ev_delivery_date_time_list);
        ev_delivery_date_time_list.setAdapter(exp_adapt);

    }

    /**
     * Closes the picker and shows the chosen slot as "<date> at <time>", read from the
     * sp_delivery_date and sp_delivery_time preferences, so both must be stored before this is
     * called. If the helper returns null for a key, the concatenation shows the word null in its
     * place.
     */
    public void setDeliveryDateTimeFunc() {

        rl_glass_whole_container.setVisibility(View.GONE);
        cv_choose_date_time.setVisibility(View.GONE);
        // Keeps scheduled delivery marked as selected after a slot is chosen.
        ll_scheduled_delivery_grey.setVisibility(View.GONE);
        ll_scheduled_delivery_orange.setVisibility(View.VISIBLE);
        tv_delivery_date_time.setText(commonFunctions.get_shared_pref_str_func(context, "sp_delivery_date")
                + " at " + commonFunctions.get_shared_pref_str_func(context, "sp_delivery_time"));

        tv_delivery_date_time.setVisibility(View.VISIBLE);
        tv_your_delivery_time.setVisibility(View.VISIBLE);

    }

    /**
     * Maps the "from" preference to a page. "case_products_desc" gives 0 and opens
     * ProductDescriptionActivity, "case_added_cart" gives 1 and opens AddedCartActivity, and any
     * other value gives 2, which starts nothing.
     */
    public void backToPrevPageFunc() {

        String get_prev_case = commonFunctions.get_shared_pref_str_func(context, "from");
        // A char used as a small number; 0, 1 and 2 are matched as char values in the second
        // switch.
        char case_num = 0;

        switch (get_prev_case) {
            case "case_products_desc": {
                case_num = 0;
                break;
            }

            case "case_added_cart": {
                case_num = 1;
                break;
            }

            default:
                case_num = 2;
        }

        switch (case_num) {
            case 0: {
                startActivity(new Intent(context, ProductDescriptionActivity.class));
                break;
            }

            case 1: {
                startActivity(new Intent(context, AddedCartActivity.class));
                break;
            }

            case 2: {

            }
        }

    }

    /**
     * super handles Back as usual, which finishes the activity when nothing else consumes the
     * event, and then the page chosen from "from" is started. The back arrow runs only the second
     * step.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        backToPrevPageFunc();
    }

}
