/*
 * Lists orders in a RecyclerView, one row per MyOrderListModel showing date, order id, total, item
 * count, status and payment method. The total string is parsed as a float and formatted to two
 * decimals; tapping a row opens OrderDetailsActivity with that order's "order_id" and
 * "customer_id" as intent extras.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.NavigationItems.OrderDetailsActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.model.MyOrderListModel;

import java.text.DecimalFormat;
import java.util.List;

public class MyOrderListAdapter extends RecyclerView.Adapter<MyOrderListAdapter.MyViewHolder>{

    Context context;
    String from;
    RecyclerView rv_main_container;
    View view;
    List<MyOrderListModel> myOrderListArr;
    private static CommonFunctions commonFunctions;

    public MyOrderListAdapter(Context context, String from, List<MyOrderListModel> myOrderListArr, RecyclerView rv_main_container) {
        this.context = context;
        this.myOrderListArr = myOrderListArr;
        this.from = from;
        this.rv_main_container = rv_main_container;
        commonFunctions = new CommonFunctions();
    }

    @NonNull
    @Override
    public MyOrderListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Every row uses the same my_order_list_item layout; from is stored but changes neither
        // layout nor binding here.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOrderListAdapter.MyViewHolder myViewHolder, final int position) {
        final MyOrderListModel myOrderListModel =myOrderListArr.get(position);
        DecimalFormat decim = new DecimalFormat("0.00");
        myViewHolder.tv_order_date.setText(myOrderListModel.getDate_added());
        myViewHolder.tv_order_id.setText(myOrderListModel.getOrder_id());
        // getTotal has to hold a number string: "1234.5" shows as 1234.50, with no grouping
        // separator; a null or non-numeric value makes parseFloat throw during binding.
        myViewHolder.tv_price.setText(decim.format(Float.parseFloat(myOrderListModel.getTotal())));
        myViewHolder.tv_item_count.setText(myOrderListModel.getNo_of_items());
        myViewHolder.tv_order_status.setText(myOrderListModel.getOrder_status());
        myViewHolder.tv_payment_method.setText(myOrderListModel.getPayment_method());

        // The listener captures position at bind time and reads the list on click, so it opens the
        // order found at that position when the tap happens.
        myViewHolder.rl_order_list_main_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                // OrderDetailsActivity receives both ids under these exact extra keys.
                intent.putExtra("order_id", myOrderListArr.get(position).getOrder_id());
                intent.putExtra("customer_id", myOrderListArr.get(position).getCustomer_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myOrderListArr.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binding only sets text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_date,tv_order_id, tv_price, tv_order_status,tv_item_count,tv_payment_method;
        RelativeLayout rl_order_list_main_container;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
           tv_order_date = itemView.findViewById(R.id.tv_order_date);
           tv_order_id = itemView.findViewById(R.id.tv_order_id);
           tv_price = itemView.findViewById(R.id.tv_price);
           tv_order_status = itemView.findViewById(R.id.tv_order_status);
           tv_item_count=itemView.findViewById(R.id.tv_item_count);
           tv_payment_method=itemView.findViewById(R.id.tv_payment_method);
           rl_order_list_main_container=itemView.findViewById(R.id.rl_order_list_main_container);


        }
    }

}
