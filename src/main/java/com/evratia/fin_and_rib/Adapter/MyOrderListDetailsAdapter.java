/*
 * Binds OrderProductsDetailsModel items for an order in one of two modes set by the from string:
 * "case_order_details" shows each product's name, quantity and line total, and "case_totals" shows
 * a labelled amount per row. The mode picks the layout in onCreateViewHolder and the fields bound
 * in onBindViewHolder, so both switches have to stay in step.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.model.OrderProductsDetailsModel;

import java.text.DecimalFormat;
import java.util.List;

public class MyOrderListDetailsAdapter extends RecyclerView.Adapter<MyOrderListDetailsAdapter.MyViewHolder>{

    Context context;
    String from;
    RecyclerView rv_main_container;
    View view;
    List<OrderProductsDetailsModel> myOrderListArr;
    private static CommonFunctions commonFunctions;

    public MyOrderListDetailsAdapter(Context context, String from, List<OrderProductsDetailsModel> myOrderListArr, RecyclerView rv_main_container) {
        this.context = context;
        this.myOrderListArr = myOrderListArr;
        this.from = from;
        this.rv_main_container = rv_main_container;
        commonFunctions = new CommonFunctions();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // from is fixed per adapter, so all rows of one adapter share a layout; showing both
        // product lines and totals takes two adapters.
        switch (from) {
            case "case_order_details":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_list_item, parent, false);
                break;
            case "case_totals":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_totals, parent, false);
                break;
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        final OrderProductsDetailsModel orderProductsDetailsModel =myOrderListArr.get(position);
        DecimalFormat decim = new DecimalFormat("0.00");

        switch (from) {

            case "case_totals":
                Log.e("model label :",orderProductsDetailsModel.getTitle());
                myViewHolder.tv_total_label.setText(orderProductsDetailsModel.getTitle());
                // getValue is parsed as a float and shown with two decimals, so "5" appears as
                // 5.00.
                myViewHolder.tv_price.setText(decim.format(Float.parseFloat(orderProductsDetailsModel.getValue())));
                break;
            case "case_order_details":
                myViewHolder.tv_product_name.setText(orderProductsDetailsModel.getName());
                // Quantity is set as given, without number formatting, unlike the line total below
                // it.
                myViewHolder.tv_qty_count.setText(orderProductsDetailsModel.getQuantity());
                myViewHolder.tv_price.setText(decim.format(Float.parseFloat(orderProductsDetailsModel.getTotal())));

                break;
        }
    }

    @Override
    public int getItemCount() {
        return myOrderListArr.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields for both layouts; ids missing from the inflated layout stay null, and each bind
         * branch touches only its own layout's views.
         */
        TextView tv_product_name,tv_qty_count, tv_price,tv_total_label;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
           tv_product_name = itemView.findViewById(R.id.tv_product_name);
           tv_qty_count = itemView.findViewById(R.id.tv_qty_count);
           tv_price = itemView.findViewById(R.id.tv_price);
           tv_total_label = itemView.findViewById(R.id.tv_total_label);


        }
    }

}
