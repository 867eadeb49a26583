/*
 * Shows delivery time strings as buttons in a RecyclerView with at most one chosen at a time. A
 * tap records the row's position and rebinds every row; while binding, the chosen row stores its
 * time in shared preferences under "sp_delivery_time" and gets the filled orange background, and
 * every other row gets the outline one.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;

public class DeliveryTimeListAdapter extends RecyclerView.Adapter<DeliveryTimeListAdapter.MyViewHolder>{

    Context context;
    String from;
    RecyclerView rv_main_container;
    View view;
    String[] deliveryTimeArr;
    /**
     * Index of the chosen time, or -1 before any tap, which leaves every button outlined.
     */
    int current_position=-1;
    private static CommonFunctions commonFunctions;

    public DeliveryTimeListAdapter(Context context, String from, String[] deliveryTimeArr, RecyclerView rv_main_container) {
        this.context = context;
        this.deliveryTimeArr = deliveryTimeArr;
        this.from = from;
        this.rv_main_container=rv_main_container;
        commonFunctions = new CommonFunctions();
    }

    @NonNull
    @Override
    public DeliveryTimeListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_time_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveryTimeListAdapter.MyViewHolder myViewHolder, final int position) {
        final String time =deliveryTimeArr[position];
        myViewHolder.btn_time.setText(time);


        myViewHolder.btn_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping the third button sets this to 2; notifyDataSetChanged then
                // rebinds all rows, so row 2 turns filled and the earlier choice reverts to
                // outline.
                current_position=position;
                notifyDataSetChanged();
            }
        });

        if(current_position==position)
        {
            // The preference is written during binding, not in the click handler, so it is stored
            // when the chosen row is next bound after the tap.
            commonFunctions.set_shared_pref_str_func(context,"sp_delivery_time",time);
            myViewHolder.btn_time.setBackgroundResource(R.drawable.curved_shaped_orange_bg);
            Log.e("delivery time : ", commonFunctions.get_shared_pref_str_func(context,"sp_delivery_time"));
        }
        else
            myViewHolder.btn_time.setBackgroundResource(R.drawable.curve_shaped_outline_orange_bg);

    }

    @Override
    public int getItemCount() {
        return deliveryTimeArr.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        Button btn_time;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_time=itemView.findViewById(R.id.btn_time);
        }
    }
}
