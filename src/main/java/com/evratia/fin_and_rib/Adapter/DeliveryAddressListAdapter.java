/*
 * Lists saved delivery addresses, each with a radio button, an edit control and a remove control;
 * rows are only inflated and bound when from is "case_delivery_list". Which address is chosen
 * lives in each model's select flag. Binding a selected row copies its id and billing details into
 * shared preferences, so those values follow whichever selected row was bound last. A touch
 * listener on the RecyclerView records the last touched row in current_position, and the select,
 * edit and remove handlers all act on that row rather than on the bound position. Removal asks for
 * confirmation and then calls removeAddress on the hosting ChooseDeliveryAddress.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.Main.ChooseDeliveryAddress;
import com.evratia.fin_and_rib.Activities.Main.DeliveryAddressActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.StepperPackage.RecyclerTouchListener;
import com.evratia.fin_and_rib.api.model.DeliveryAddressModel;

import java.util.List;

public class DeliveryAddressListAdapter extends RecyclerView.Adapter<DeliveryAddressListAdapter.MyViewHolder> {
    Context context;
    /**
     * The builder and dialog are fields so the "No" listener can reach the dialog;
     * removeAddressItem rebuilds both on each call.
     */
    AlertDialog.Builder alert_dialog_builder;
    AlertDialog alert_dialog;
    List<DeliveryAddressModel> deliveryAddressListArr;
    View view;
    String from;
    RecyclerView rv_main_container;
    private static CommonFunctions commonFunctions;
    /**
     * Stays -1 until the touch listener registered in the constructor reports a row.
     */
    private int current_position = -1;
    private RadioButton lastCheckedRB = null;

    public DeliveryAddressListAdapter(Context context, String from, List<DeliveryAddressModel> deliveryAddressListArr, RecyclerView rv_main_container) {
        this.context = context;
        this.deliveryAddressListArr = deliveryAddressListArr;
        this.from = from;
        this.rv_main_container = rv_main_container;
        commonFunctions = new CommonFunctions();
        rv_main_container.addOnItemTouchListener(new RecyclerTouchListener(context, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                current_position = position;
            }
        }));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the "case_delivery_list" value inflates a row layout; for any other value the view
        // field keeps whatever it last held. onBindViewHolder handles the same single case.
        switch (from) {
            case "case_delivery_list":
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_address_list_item_final, parent, false);

                break;
            default:
                break;
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final DeliveryAddressModel deliveryAddressModel = deliveryAddressListArr.get(position);

        switch (from) {
            case "case_delivery_list":
                // Joins the name, then a newline, then the address parts separated by ", ". Java
                // string concatenation turns a null part into the text "null".
                String address = deliveryAddressModel.getFirstname() + " " + deliveryAddressModel.getLastname() + ",\n" + deliveryAddressModel.getPlat_no() + ", " + deliveryAddressModel.getAddress_1() + ", " + deliveryAddressModel.getAddress_2() + ", " + deliveryAddressModel.getCity() + ", " + deliveryAddressModel.getState() + ", " + deliveryAddressModel.getPostcode() + ", " + deliveryAddressModel.getCountry() + ", " + deliveryAddressModel.getLandmark();
                holder.tv_delivery_address.setText(address);
                Log.e("address_id :",deliveryAddressModel.getAddress_id());
                if (deliveryAddressModel.getSelect()) {
                        holder.rb_delivery_address.setChecked(true);
                        // Runs on every bind of a selected row, including rebinds after
                        // notifyDataSetChanged and when the row scrolls back into view, so the
                        // stored id and billing values are rewritten each time.
                        commonFunctions.set_shared_pref_str_func(context, "sp_address_id", deliveryAddressModel.getAddress_id());
                        //storing billing details of the selected address in shared pref
                        commonFunctions.set_shared_pref_str_func(context, "sp_billing_name", deliveryAddressModel.getFirstname()+" "+deliveryAddressModel.getLastname());
                        // The billing address joins only address_1 and address_2 with one space;
                        // plat_no and landmark are not stored.
                        commonFunctions.set_shared_pref_str_func(context, "sp_billing_address", deliveryAddressModel.getAddress_1()+" "+deliveryAddressModel.getAddress_2());
                        commonFunctions.set_shared_pref_str_func(context, "sp_billing_city", deliveryAddressModel.getCity());
                        commonFunctions.set_shared_pref_str_func(context, "sp_billing_state", deliveryAddressModel.getState());
                        commonFunctions.set_shared_pref_str_func(context, "sp_billing_zip", deliveryAddressModel.getPostcode());
                        commonFunctions.set_shared_pref_str_func(context, "sp_billing_country", deliveryAddressModel.getCountry());
                        // Phone and email for billing come from other preferences, not from the
                        // address model.
                        commonFunctions.set_shared_pref_str_func(context, "sp_billing_tel", commonFunctions.get_shared_pref_str_func(context,"sp_phone_number"));
                        Log.e("email : ", commonFunctions.get_shared_pref_str_func(context,"sp_customer_email_id"));
                        commonFunctions.set_shared_pref_str_func(context, "sp_billing_email", commonFunctions.get_shared_pref_str_func(context,"sp_customer_email_id"));
                } else {
                    holder.rb_delivery_address.setChecked(false);
                }
                holder.rl_delivery_address_select_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every flag first leaves at most one address selected.
                        for (DeliveryAddressModel address: deliveryAddressListArr) {
                            address.setSelect(false);
                        }

                        // After the clear, the touched row's flag is false, so it always ends up
                        // selected and its id is written to sp_address_id. A tap before any touch
                        // is recorded only clears the flags, without a rebind.
                        if (current_position != -1) {
                            final DeliveryAddressModel deliveryAddressModelNew = deliveryAddressListArr.get(current_position);
                            Log.e("address_id :",deliveryAddressModelNew.getAddress_id());
                            if (deliveryAddressModelNew.getSelect()) {
                                deliveryAddressModelNew.setSelect(false);
                            }else{
                                deliveryAddressModelNew.setSelect(true);
                            }
                            if (deliveryAddressModelNew.getSelect()){
                                Log.e("selected if :", "" + deliveryAddressModelNew.getSelect());
                                commonFunctions.set_shared_pref_str_func(context, "sp_address_id", deliveryAddressModelNew.getAddress_id());
                            }
                            // Rebinding every row moves the radio check to the new selection and,
                            // through the bind path, rewrites the billing preferences for it.
                            notifyDataSetChanged();
                        }


                    }
                });
                holder.rl_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the row at current_position, so the touch listener must have
                        // recorded a row before this click.
                        final DeliveryAddressModel deliveryAddressModel = deliveryAddressListArr.get(current_position);
                        // Set before the dialog appears, so sp_address_id holds this row's id even
                        // if the user then answers No.
                        commonFunctions.set_shared_pref_str_func(context, "sp_address_id", deliveryAddressModel.getAddress_id());
                        removeAddressItem();
                    }
                });
                // Opens DeliveryAddressActivity with from set to "edit_address" and every field of
                // the last touched address as extras.
                holder.rl_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DeliveryAddressModel deliveryAddressModel = deliveryAddressListArr.get(current_position);
                        Intent intent = new Intent(context, DeliveryAddressActivity.class);
                        intent.putExtra("from","edit_address");
                        intent.putExtra("address_id",deliveryAddressModel.getAddress_id());
                        intent.putExtra("first_name",deliveryAddressModel.getFirstname());
                        intent.putExtra("last_name",deliveryAddressModel.getLastname());
                        intent.putExtra("plat_no",deliveryAddressModel.getPlat_no());
                        intent.putExtra("address_1",deliveryAddressModel.getAddress_1());
                        intent.putExtra("address_2",deliveryAddressModel.getAddress_2());
                        intent.putExtra("city",deliveryAddressModel.getCity());
                        intent.putExtra("state",deliveryAddressModel.getState());
                        intent.putExtra("post_code",deliveryAddressModel.getPostcode());
                        intent.putExtra("country",deliveryAddressModel.getCountry());
                        intent.putExtra("landmark",deliveryAddressModel.getLandmark());
                        context.startActivity(intent);
                    }
                });
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return deliveryAddressListArr.size();
    }

    private void removeAddressItem() {
        alert_dialog_builder = new AlertDialog.Builder(context);
        // The positive button is labelled "No" and only dismisses the dialog; the negative button,
        // labelled "Yes", starts the removal.
        alert_dialog_builder.setTitle("Exit");
        alert_dialog_builder.setMessage("Sure to Remove!");
        // Because it is not cancelable, back presses and outside taps don't close it; one of the
        // two buttons must be chosen.
        alert_dialog_builder.setCancelable(false);
        alert_dialog_builder.setPositiveButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert_dialog.dismiss();
                    }
                });
        alert_dialog_builder.setNegativeButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal only happens when the adapter's context is a
                        // ChooseDeliveryAddress; with any other context, Yes just closes the
                        // dialog.
                        if (context instanceof ChooseDeliveryAddress)
                            ((ChooseDeliveryAddress) context).removeAddress();
                    }
                });
        // alert_dialog must be assigned before show so the "No" listener has a dialog to dismiss.
        alert_dialog = alert_dialog_builder.create();
        alert_dialog.show();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton rb_delivery_address;
        RadioGroup radio_group;
        TextView tv_delivery_address;
        RelativeLayout rl_edit,rl_remove,rl_delivery_address_select_container;
        LinearLayout ll_main_container;

        MyViewHolder(View itemView) {
            super(itemView);
            radio_group = itemView.findViewById(R.id.radio_group);
            ll_main_container = itemView.findViewById(R.id.ll_main_container);
            rb_delivery_address = itemView.findViewById(R.id.rb_delivery_address);
            tv_delivery_address = itemView.findViewById(R.id.tv_delivery_address);
            rl_edit = itemView.findViewById(R.id.rl_edit);
            rl_remove = itemView.findViewById(R.id.rl_remove);
            rl_delivery_address_select_container = itemView.findViewById(R.id.rl_delivery_address_select_container);

            rb_delivery_address = itemView.findViewById(R.id.rb_delivery_address);
        }
    }
}
