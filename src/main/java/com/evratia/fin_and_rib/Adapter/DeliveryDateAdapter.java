/*
 * Shows each delivery date as a button and highlights the one tapped. A tap stores its bound
 * position in current_position and rebinds every row. The row whose position matches gets the
 * filled orange background and, when the context is a DeliveryTypeActivity, saves its date to
 * "sp_delivery_date" and hands its time value to setDeliveryTimeFunc. Because those side effects
 * live in onBindViewHolder, they run again each time the selected row is rebound.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.Main.DeliveryTypeActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.model.DeliveryDateTimeModel;

import java.util.List;

public class DeliveryDateAdapter extends RecyclerView.Adapter<DeliveryDateAdapter.MyViewHolder> {

    Context context;
    List<DeliveryDateTimeModel> deliveryDateTimeListArr;

    View view;
    String from;
    RecyclerView rv_main_container;
    private static CommonFunctions commonFunctions;
    /**
     * -1 matches no position, so no date is highlighted or stored until the first tap.
     */
    int current_position = -1;

    public DeliveryDateAdapter(Context context, String from, List<DeliveryDateTimeModel> deliveryDateTimeListArr, RecyclerView rv_main_container) {
        this.context = context;
        this.deliveryDateTimeListArr = deliveryDateTimeListArr;
        this.from = from;
        this.rv_main_container = rv_main_container;
        commonFunctions = new CommonFunctions();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_type_date_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final DeliveryDateTimeModel deliveryDateTimeModel = deliveryDateTimeListArr.get(position);

        holder.btn_delivery_date.setText(deliveryDateTimeModel.getDelivery_date());

        holder.btn_delivery_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time. The full rebind that follows turns
                // the previously highlighted button back to the outline background.
                current_position = position;
                notifyDataSetChanged();
            }
        });

        if (current_position == position) {
            holder.btn_delivery_date.setBackgroundResource(R.drawable.curved_shaped_orange_bg);
            // With any other host the row is only highlighted; nothing is stored and no time is
            // passed on.
            if(context instanceof DeliveryTypeActivity) {
                commonFunctions.set_shared_pref_str_func(context, "sp_delivery_date", deliveryDateTimeModel.getDelivery_date());
                Log.e("delivery date : ", commonFunctions.get_shared_pref_str_func(context,"sp_delivery_date"));
                ((DeliveryTypeActivity) context).setDeliveryTimeFunc(deliveryDateTimeModel.getDelivery_time());
            }
        } else {
            holder.btn_delivery_date.setBackgroundResource(R.drawable.curve_shaped_outline_orange_bg);
        }
    }

    @Override
    public int getItemCount() {
        return deliveryDateTimeListArr.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        Button btn_delivery_date;

        MyViewHolder(View itemView) {
            super(itemView);
            btn_delivery_date = itemView.findViewById(R.id.btn_delivery_date);
        }
    }
}
