/*
 * Shows each cutting option with a price worked out from the base value in "sp_price". The
 * option's price is added when its prefix is "+" and subtracted otherwise, and the result is shown
 * to two decimals. The constructor adds a touch listener to the RecyclerView that records the last
 * touched row in current_position, and the row's click handler depends on it: it stores the
 * clicked view's tag as the new "sp_price" but reads the cut type from the row at
 * current_position.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evratia.fin_and_rib.Activities.Main.ProductDescriptionActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.StepperPackage.RecyclerTouchListener;
import com.evratia.fin_and_rib.api.model.OptionModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists cutting options with a price adjusted from the "sp_price" value in shared preferences.
 * Tapping a row stores its price as "sp_price" and opens ProductDescriptionActivity with the chosen
 * cut type.
 */
public class CuttionOptionsAdapter extends RecyclerView.Adapter<CuttionOptionsAdapter.MyViewHolder> {
    Context context;

    List<OptionModel> cuttingListArr;
    View view;
    String from;
    RecyclerView rv_main_container;
    private static CommonFunctions commonFunctions;
    /**
     * Stays -1 until the touch listener first reports a row; while it is -1, row clicks do
     * nothing.
     */
    private int current_position = -1;

    public CuttionOptionsAdapter(Context context, String from, List<OptionModel> cuttingListArr, RecyclerView rv_main_container) {
        this.context = context;
        this.cuttingListArr = cuttingListArr;
        this.from = from;
        this.rv_main_container = rv_main_container;
        commonFunctions = new CommonFunctions();
        // addOnItemTouchListener adds rather than replaces, so each adapter built on the same
        // RecyclerView adds one more listener.
        rv_main_container.addOnItemTouchListener(new RecyclerTouchListener(context, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                current_position = position;

            }
        }));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cutting_type_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Written on every bind, so "from" becomes "case_cut_type" as soon as any row is shown,
        // whether or not one is tapped.
        commonFunctions.set_shared_pref_str_func(context,"from","case_cut_type");
        // The "0.00" pattern always gives two decimals, for example 12.5 becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");

        final OptionModel optionModel = cuttingListArr.get(position);

        holder.tv_cut_type.setText(optionModel.getCut_type());

        // Only an image value equal to exactly this string gets the local no_img_400x250 drawable
        // as background; any other value is handed to Glide.
        if(optionModel.getImage().equals("https://store.example/image/")) {
            holder.iv_item_img.setBackgroundResource(R.drawable.no_img_400x250);
        }else{
            Glide.with(context)
                    .load(optionModel.getImage())
                    .into(holder.iv_item_img);
        }

        // Any prefix other than "+" takes the subtracting branch.
        if(optionModel.getPrice_prefix().equals("+")){
            // sp_price must hold a number; a non-numeric string here, or in the option price,
            // makes Double.parseDouble throw NumberFormatException.
            Double sp_price = Double.parseDouble(commonFunctions.get_shared_pref_str_func(context,"sp_price"));
            Double price = Double.parseDouble(optionModel.getPrice());

            // The row keeps the result, and a tap on it stores it as sp_price. Example: sp_price
            // 10.0 and "+" 2.5 shows "12.50" and a tap stores "12.5".
            Double add_price= sp_price+price;
            // The sum passes through a Float before formatting, so the text shows float precision
            // while the tag keeps the full double string.
            holder.tv_special_price.setText(df.format(Float.parseFloat(String.valueOf(add_price))));
            holder.rl_cut_type_container.setTag(String.valueOf(add_price));
        }else {
            Double sp_price = Double.parseDouble(commonFunctions.get_shared_pref_str_func(context,"sp_price"));
            Double price = Double.parseDouble(optionModel.getPrice());

            // Example: sp_price 10.0 with price 2.5 gives 7.5, shown as "7.50". A price above the
            // base goes negative: 2.0 minus 3.0 shows "-1.00".
            Double add_price= sp_price-price;
            holder.tv_special_price.setText(df.format(Float.parseFloat(String.valueOf(add_price))));

            holder.rl_cut_type_container.setTag(String.valueOf(add_price));
        }

        holder.rl_cut_type_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current_position != -1) {
                    // Binding reads sp_price afresh, so rows bound after this write compute their
                    // prices from the adjusted value rather than the original base.
                    commonFunctions.set_shared_pref_str_func(context,"sp_price",(String) view.getTag());
                    Intent intent = new Intent(context, ProductDescriptionActivity.class);
                    // The cut type comes from the last touched row, not from the tapped view's
                    // tag.
                    intent.putExtra("cut_type", cuttingListArr.get(current_position).getCut_type());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cuttingListArr.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_cut_type, tv_special_price;
        ImageView iv_item_img;
        RelativeLayout rl_cut_type_container;
        MyViewHolder(View itemView) {
            super(itemView);

            iv_item_img = itemView.findViewById(R.id.iv_item_img);
            tv_cut_type = itemView.findViewById(R.id.tv_cut_type);
            tv_special_price = itemView.findViewById(R.id.tv_special_price);
            rl_cut_type_container = itemView.findViewById(R.id.rl_cut_type_container);
        }
    }
}
