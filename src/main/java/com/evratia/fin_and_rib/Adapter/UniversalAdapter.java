/*
 * Binds rows of one JSON array to one of four list layouts (cart items, checkout items, past
 * orders or delivery addresses), chosen by the from string given to the constructor. Cart edits
 * from a stepper (didChanged) or the delete confirmation (removeCartItem) change that same array
 * in place and write it back to shared preferences under sp_added_cart_products. Both handlers act
 * on current_position, which the touch listener added in the constructor sets to the row last
 * tapped. Address rows save the chosen address to shared preferences and ask ChooseDeliveryAddress
 * to refresh its pincode.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evratia.fin_and_rib.Activities.Main.AddedCartActivity;
import com.evratia.fin_and_rib.Activities.Main.ChooseDeliveryAddress;
import com.evratia.fin_and_rib.Activities.NavigationItems.OrderDetailsActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.StepperPackage.RecyclerTouchListener;
import com.evratia.fin_and_rib.StepperPackage.Stepper;
import com.evratia.fin_and_rib.StepperPackage.StepperInterFace;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalAdapter extends RecyclerView.Adapter<UniversalAdapter.MyViewHolder> implements StepperInterFace {

    Context context;
    String from;
    RecyclerView rv_main_container;
    /**
     * ja_main_container is the caller's array itself, so removals and quantity updates made here
     * are visible to whoever passed it in.
     */
    JSONArray ja_main_container, ja_select_type_list;
    /**
     * Overwritten on every bind with the row at the bound position, so click handlers read
     * ja_main_container again by position instead of using this field.
     */
    JSONObject jo_main_item_list_container = new JSONObject();
    View view, toastView;
    /**
     * Static, so each new adapter replaces the instance shared by all adapters of this class.
     */
    private static CommonFunctions commonFunctions;
    AlertDialog.Builder alert_dialog_builder;
    AlertDialog alert_dialog;
    /**
     * Stays -1 until the touch listener records a tapped row; getJSONObject rejects -1 with a
     * JSONException, which the callers catch.
     */
    private int current_position = -1;
    /**
     * Formats prices with exactly two decimals, so 12.5 shows as 12.50 and 7 as 7.00.
     */
    DecimalFormat dfCurrency = new DecimalFormat("0.00");
    /**
     * The address button checked most recently across all rows. Each row has its own RadioGroup,
     * so only this field lets a selection in one row uncheck the button in another.
     */
    private RadioButton lastCheckedRB = null;


    /**
     * A touch listener is added to the RecyclerView passed in, so building a second adapter for
     * the same view adds a second listener.
     */
    public UniversalAdapter(Context context, String from, JSONArray mainListContainer, RecyclerView recyclerView) {
        this.context = context;
        this.ja_main_container = mainListContainer;
        this.from = from;
        this.rv_main_container = recyclerView;
        commonFunctions = new CommonFunctions();
        rv_main_container.addOnItemTouchListener(new RecyclerTouchListener(context, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The only place current_position changes.
                current_position = position;

            }
        }));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // from is mapped to an index and the index to a layout. For an unknown from, switchFunc
        // stays -1, nothing is inflated, and view keeps what an earlier call left in it; on the
        // first call that is null, which RecyclerView.ViewHolder rejects.
        int switchFunc = -1;
        switch (from) {
            case "case_added_cart":
                switchFunc = 0;

                break;
            case "case_checkout":
                switchFunc = 1;

                break;
            case "case_my_order_list":
                switchFunc = 2;
                break;
            case "case_delivery_list":
                switchFunc = 3;
                break;
        }
        switch (switchFunc) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.added_cart_list_item, parent, false);

                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_list_item, parent, false);

                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_list_item, parent, false);

                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_address_list_item, parent, false);
                break;


        }
        toastView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view_toast, null);


        // All four layouts share one holder class, so holder fields whose ids are absent from the
        // inflated layout are null and each bind case may touch only its own layout's fields.
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // A missing key throws JSONException and ends the bind at the outer catch, leaving the
            // rest of the row as an earlier bind left it.
            jo_main_item_list_container = ja_main_container.getJSONObject(position);

            Log.e("main_list :", jo_main_item_list_container.toString());

            int switchFunc = -1;
            switch (from) {
                case "case_added_cart":
                    switchFunc = 0;

                    break;
                case "case_checkout":
                    switchFunc = 1;

                    break;
                case "case_my_order_list":
                    switchFunc = 2;
                    break;
                case "case_delivery_list":
                    switchFunc = 3;
                    break;


            }
            switch (switchFunc) {
                case 0:

                    holder.tv_product_name.setText(jo_main_item_list_container.getString("added_product_name"));
                    holder.tv_qty.setText(jo_main_item_list_container.getString("added_product_qty"));
                    // The stored total is a string parsed as a float, so "25.5" displays as 25.50;
                    // a non-numeric string throws NumberFormatException, which the JSONException
                    // catch does not handle.
                    holder.tv_special_price.setText("" + dfCurrency.format(Float.parseFloat(jo_main_item_list_container.getString("added_product_total_price"))));
                    Log.e("price :", jo_main_item_list_container.getString("added_product_total_price"));
                    Log.e("QTY :", jo_main_item_list_container.getString("added_product_qty"));

                    // The quantity must be a whole-number string; "2.0" would throw
                    // NumberFormatException.
                    holder.stepper.setCurrentValue(Integer.parseInt((jo_main_item_list_container.getString("added_product_qty"))));


                    Glide.with(context).load(jo_main_item_list_container.getString("added_product_img_url"))
                            .into(holder.iv_product_img);

                    // Rows are recycled, so both branches set the cut-type visibility explicitly
                    // instead of relying on the layout default.
                    if (jo_main_item_list_container.getString("added_cutting_type").equals("")) {
                        Log.e("cut type  if:", jo_main_item_list_container.getString("added_cutting_type"));

                        holder.rl_cut_type.setVisibility(View.GONE);

                    } else {
                        Log.e("cut type else:", jo_main_item_list_container.getString("added_cutting_type"));

                        holder.rl_cut_type.setVisibility(View.VISIBLE);

                        holder.tv_selected_cut_type.setText(jo_main_item_list_container.getString("added_cutting_type"));
                    }

                    // The handler passes current_position, the row last tapped, rather than the
                    // position bound here; it depends on the touch listener recording the tap on
                    // this row first.
                    holder.rl_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeCartItem(current_position,ja_main_container);
                        }
                    });

                    // Quantity changes from this row's stepper go to didChanged below, which works
                    // on current_position.
                    holder.stepper.stepperInterFace = this;
                    Log.e("total adap:",jo_main_item_list_container.getString("added_product_total_price"));
                    // Every cart bind asks the cart screen to recompute its total, so the total
                    // follows any change that caused a rebind.
                    if (context instanceof AddedCartActivity) {
                        ((AddedCartActivity) context).setTotalAmount();
                    }


                    break;
                case 1: // checkout
                    // Shows the same cart keys as the cart case, read-only with no listeners
                    // attached.
                    holder.tv_item_name.setText(jo_main_item_list_container.getString("added_product_name"));
                    holder.tv_item_qty.setText(jo_main_item_list_container.getString("added_product_qty"));
                    holder.tv_item_price.setText("" + dfCurrency.format(Float.parseFloat(jo_main_item_list_container.getString("added_product_total_price"))));
                    if (jo_main_item_list_container.getString("added_cutting_type").equals("")) {
                        holder.rl_cut_type.setVisibility(View.GONE);

                    } else {
                        holder.rl_cut_type.setVisibility(View.VISIBLE);
                        holder.tv_cut_type.setText(jo_main_item_list_container.getString("added_cutting_type"));


                    }

                    Glide.with(context).load(jo_main_item_list_container.getString("added_product_img_url"))
                            .into(holder.iv_item_img);

                    break;

                case 2: // my_order_list

                    holder.tv_order_date.setText(jo_main_item_list_container.getString("order_on_date"));
                    holder.tv_order_id.setText(jo_main_item_list_container.getString("order_id"));
                    holder.tv_price.setText(jo_main_item_list_container.getString("price"));
                    holder.tv_item_count.setText(jo_main_item_list_container.getString("total_items"));
                    holder.tv_order_status.setText(jo_main_item_list_container.getString("order_status"));
                    // The handler reads the row again through the captured position, because
                    // jo_main_item_list_container is overwritten by later binds. It stores five
                    // values in shared preferences and then starts OrderDetailsActivity.
                    holder.tv_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                commonFunctions.set_shared_pref_str_func(context,"order_id",ja_main_container.getJSONObject(position).getString("order_id"));
                                commonFunctions.set_shared_pref_str_func(context,"price",ja_main_container.getJSONObject(position).getString("price"));
                                commonFunctions.set_shared_pref_str_func(context,"order_on_date",ja_main_container.getJSONObject(position).getString("order_on_date"));
                                commonFunctions.set_shared_pref_str_func(context,"order_status",ja_main_container.getJSONObject(position).getString("order_status"));
                                commonFunctions.set_shared_pref_str_func(context,"total_items",ja_main_container.getJSONObject(position).getString("total_items"));

                                context.startActivity(new Intent(context, OrderDetailsActivity.class));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;

                case 3: // delivery_list

                    String s_address = jo_main_item_list_container.getString("address");
                    // Parsed from shared preferences on each bind and indexed with the same
                    // position as ja_main_container, so both arrays must list the addresses in the
                    // same order.
                    JSONArray addressList = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_payment_delivery_address_list_arr"));
                    // Each row gets a fresh RadioGroup with a single button, so the group never
                    // unchecks other rows; lastCheckedRB does that.
                    RadioGroup rg = new RadioGroup(context); // create the RadioGroup
                    rg.setOrientation(RadioGroup.VERTICAL);

                    RadioButton rb = new RadioButton(context); // create a new RadioButton
                    // A generated id lets the listener below find this button with
                    // findViewById(checkedId).
                    rb.setId(View.generateViewId());
                    rb.setText("\n" + s_address); // set the text for the RadioButton

                    // Pre-selects the first row only while nothing has been checked yet, and
                    // records its address as the delivery and payment address; a selection below
                    // writes the chosen one.
                    if ((lastCheckedRB == null && position == 0)) {
                        rb.setChecked(true);
                        lastCheckedRB = rb;
                        commonFunctions.set_shared_pref_str_func(context, "sp_payment_address", "" + addressList.getJSONObject(0));
                        Log.e("j0 SELECTED :", (ja_main_container.getJSONObject(position)).getString("address"));
                        commonFunctions.set_shared_pref_str_func(context, "sp_address", (ja_main_container.getJSONObject(position)).getString("address"));

                    } else {

                        rb.setChecked(false);

                    }

                    rg.addView(rb); // add the RadioButton to the RadioGroup
                    holder.radio_group.removeAllViews(); // a recycled row drops the group of its last bind
                    holder.radio_group.addView(rg); // add the RadioGroup to the row's container

                    // Runs when this row's button is checked. The first branch covers a first
                    // selection; the second unchecks the button remembered from another row and
                    // remembers this one.
                    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                            RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);

                            if (checkedRadioButton.isChecked() && lastCheckedRB == null) {
                                Log.e("IF :", (checkedRadioButton.isChecked() && lastCheckedRB == null) + "");
                                checkedRadioButton.setChecked(true);
                                lastCheckedRB = checkedRadioButton;
                                // The button text begins with the newline added in setText above,
                                // so this value is replaced by the plain address in the try block
                                // below.
                                commonFunctions.set_shared_pref_str_func(context, "sp_address", checkedRadioButton.getText() + "");


                            } else {
                                Log.e("ELSE :", (checkedRadioButton.isChecked() && lastCheckedRB != null) + "");

                                checkedRadioButton.setChecked(true);
                                lastCheckedRB.setChecked(false);
                                lastCheckedRB = checkedRadioButton;
                            }
                            try {
                                Log.e("j0 :", (ja_main_container.getJSONObject(position)).getString("address"));

                                // Address and payment address both come from the captured
                                // position, so the saved pair always belongs to the same row.
                                commonFunctions.set_shared_pref_str_func(context, "sp_address", (ja_main_container.getJSONObject(position)).getString("address"));
                                commonFunctions.set_shared_pref_str_func(context, "sp_payment_address", "" + addressList.getJSONObject(position));
                                // Lets the address screen refresh the pincode from the selection
                                // just saved.
                                if (context instanceof ChooseDeliveryAddress) {
                                    ((ChooseDeliveryAddress) context).setPincode();
                                }
                                Log.e("selected_payment_add: ", "" + addressList.getJSONObject(position));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // Also runs on every address bind, so the pincode is refreshed after the first
                    // row's pre-selection too.
                    if (context instanceof ChooseDeliveryAddress) {
                        ((ChooseDeliveryAddress) context).setPincode();
                    }

                    break;


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        Log.e("length :", "" + ja_main_container.length());

        // The count is the live array length, so a removal in removeCartItem shrinks the list at
        // the next notifyDataSetChanged.
        return ja_main_container.length();
    }

    /**
     * One holder type for all four layouts: it looks up every id any of them uses, and
     * findViewById returns null for ids missing from the inflated layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_product_img, iv_delete, iv_item_img;
        TextView tv_product_name, tv_qty, tv_desc, tv_special_price, tv_selected_cut_type, tv_order_date, tv_order_id,
                tv_price, tv_order_status, tv_view, tv_item_count, tv_item_name, tv_item_qty, tv_item_price, tv_cut_type;
        Stepper stepper;
        RelativeLayout rl_delete, rl_cut_type;
        RadioGroup radio_group;


        MyViewHolder(View view) {

            super(view);
            iv_delete = view.findViewById(R.id.iv_delete);
            iv_product_img = view.findViewById(R.id.iv_product_img);


            tv_product_name = view.findViewById(R.id.tv_product_name);
            tv_qty = view.findViewById(R.id.tv_qty);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_special_price = view.findViewById(R.id.tv_special_price);
            tv_selected_cut_type = view.findViewById(R.id.tv_selected_cut_type);
            rl_cut_type = view.findViewById(R.id.rl_cut_type);
            rl_delete = view.findViewById(R.id.rl_delete);
            stepper = view.findViewById(R.id.stepper);

            tv_order_date = view.findViewById(R.id.tv_order_date);
            tv_order_id = view.findViewById(R.id.tv_order_id);
            tv_price = view.findViewById(R.id.tv_price);
            tv_order_status = view.findViewById(R.id.tv_order_status);
            tv_view = view.findViewById(R.id.tv_view);
            tv_item_count = view.findViewById(R.id.tv_item_count);

            radio_group = view.findViewById(R.id.radio_group);

            iv_item_img = view.findViewById(R.id.iv_item_img);
            tv_item_name = view.findViewById(R.id.tv_item_name);
            tv_item_qty = view.findViewById(R.id.tv_item_qty);
            tv_item_price = view.findViewById(R.id.tv_item_price);
            tv_cut_type = view.findViewById(R.id.tv_cut_type);
            rl_cut_type = view.findViewById(R.id.rl_cut_type);

            switch (from) {
                case "case_featured_products":
                    break;
                case "case_best_seller_products":
                    break;
                case "case_wish_list":
                    break;
            }
        }

    }

    /**
     * Asks for confirmation before removing the cart row at position. The dialog can't be
     * cancelled, so one of its two buttons must be pressed.
     */
    private void removeCartItem(int position, JSONArray ja_cart_rows) {

        alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setTitle("Exit");
        alert_dialog_builder.setMessage("Sure to Remove!");
        alert_dialog_builder.setCancelable(false);

        // The button labelled No keeps the cart and rebinds all rows. A stepper that reached zero
        // is reset from the stored quantity, which didChanged left unchanged.
        alert_dialog_builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                alert_dialog.dismiss();
                notifyDataSetChanged();
            }
        });
        alert_dialog_builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("position :", "" + position);
                Log.e("ja_main_container :", "" + ja_cart_rows);

                // Each row is compared by product id with the row at position. That row always
                // matches itself, so at the first match it is removed, the shortened array is
                // saved under sp_added_cart_products, and the list is refreshed.
                for (int i = 0; i < ja_cart_rows.length(); i++) {
                    try {

                        if (ja_cart_rows.getJSONObject(position).getString("added_product_id").equals(ja_cart_rows.getJSONObject(i).getString("added_product_id"))) {
                            // JSONArray.remove exists only from API 19 (KitKat), so on older
                            // versions nothing is removed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                ja_cart_rows.remove(position);
                                commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", "" + ja_cart_rows);
                                Toast.makeText(context, "Removed Successfully", Toast.LENGTH_SHORT).show();
                                notifyDataSetChanged();

                                // When the last row is removed, the cart screen is told with a
                                // length of 0.
                                if (ja_cart_rows.length() == 0) {
                                    if (context instanceof AddedCartActivity) {

                                        ((AddedCartActivity) context).emptyCartFunc(ja_cart_rows.length());
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Built after both buttons are set; their handlers dismiss through this field, which by
        // then refers to the dialog being shown.
        alert_dialog = alert_dialog_builder.create();
        alert_dialog.show();

    }


    @Override
    public void didChanged(int position, int quantity) {

        // The loop stops at the first row whose product id equals the tapped row's. That is the
        // tapped row unless an earlier row shares its id; the matched row i gets the new values,
        // but the unit price is read from current_position.
        for (int i = 0; i < ja_main_container.length(); i++) {
            try {
                if (ja_main_container.getJSONObject(current_position).getString("added_product_id").equals(
                        ja_main_container.getJSONObject(i).getString("added_product_id"))) {

                    Log.e("added_Cart_ar_if_same :", String.valueOf(ja_main_container));
                    double product_price = Double.parseDouble(ja_main_container.getJSONObject(current_position).getString("added_product_price"));

                    double total_price = (product_price * quantity);

                    if (quantity != 0 ) {
                        JSONObject jsonObject = ja_main_container.getJSONObject(i);
                        jsonObject.put("added_product_qty", String.valueOf(quantity));
                        jsonObject.put("added_product_total_price", String.valueOf(total_price));
                        Log.e("price :", String.valueOf(total_price));
                        // The second argument is a count, not an end index; passing the full
                        // length covers the tapped row and everything after it.
                        notifyItemRangeChanged(current_position, ja_main_container.length());
                        commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", "" + ja_main_container);
                        break;
                    } else {

                        // A zero quantity is never written; removal waits for the confirmation
                        // dialog.
                        removeCartItem(current_position, ja_main_container);
                        break;
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }
}
