/*
 * Binds a list of ProductDetailsModel items to one of two card layouts, chosen by the from string
 * passed at construction: "case_featured_products" and "case_best_seller_products" share one
 * layout and binding, while "case_products_list" uses a layout with a description and its own
 * price row. Both paths load the image through Glide, show the name and prices formatted to two
 * decimals, and treat a special price of "0" as no discount. A tap stores a "from" preference
 * naming the list and opens ProductDescriptionActivity with the tapped model as a serializable
 * extra.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evratia.fin_and_rib.Activities.Main.ProductDescriptionActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.model.ProductDetailsModel;

import java.text.DecimalFormat;
import java.util.List;

public class FeaturedBestSellerProductListAdapter extends RecyclerView.Adapter<FeaturedBestSellerProductListAdapter.MyViewHolder> {

    Context context;
    String from;
    RecyclerView rv_main_container;
    View view;
    List<ProductDetailsModel> productListArr;
    private static CommonFunctions commonFunctions;

    /**
     * from should be one of the three case strings handled in onCreateViewHolder and
     * onBindViewHolder; it fixes the layout and binding for every row of this adapter.
     */
    public FeaturedBestSellerProductListAdapter(Context context, String from, List<ProductDetailsModel> productListArr, RecyclerView rv_main_container) {
        this.context = context;
        this.productListArr = productListArr;
        this.from = from;
        this.rv_main_container=rv_main_container;
        commonFunctions=new CommonFunctions();
        Log.e("productListArr :",productListArr.toString());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The layout picked here has to match the switch in onBindViewHolder, since each branch
        // there touches only views that exist in its own layout.
        switch (from) {
            case "case_featured_products":
            case "case_best_seller_products":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_or_best_sellers_list_item, parent, false);
                break;
            case "case_products_list":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false);
                break;

        }

        return new FeaturedBestSellerProductListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        final ProductDetailsModel productDetailsModel =productListArr.get(position);
        // The "0.00" pattern always gives exactly two decimals and at least one integer digit: a
        // price of "12.5" shows as 12.50 and "0.5" as 0.50.
        DecimalFormat decim = new DecimalFormat("0.00");

        switch (from) {
            case "case_products_list":
                Glide.with(context).load(productDetailsModel.getImage_url()).into(myViewHolder.iv_product_img);
                myViewHolder.tv_product_name.setText(productDetailsModel.getName());
                // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices fall back to the
                // single-argument fromHtml, so the description's HTML renders as styled text on
                // both.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    myViewHolder.tv_desc.setText(Html.fromHtml(productDetailsModel.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    myViewHolder.tv_desc.setText(Html.fromHtml(productDetailsModel.getDescription()));
                }
                // A special of "0" means no discount, so the regular price goes in the
                // special-price view and rl_price_container is hidden; otherwise, for price "20"
                // and special "15", tv_price shows 20.00 and tv_special_price 15.00. Both branches
                // set the visibility, so a recycled row never keeps the other state.
                if (productDetailsModel.getSpecial().equals("0")) {
                    myViewHolder.tv_special_price.setText(decim.format(Float.parseFloat(productDetailsModel.getPrice())));
                    myViewHolder.rl_price_container.setVisibility(View.GONE);
                } else {
                    myViewHolder.rl_price_container.setVisibility(View.VISIBLE);
                    myViewHolder.tv_price.setText(decim.format(Float.parseFloat(productDetailsModel.getPrice())));
                    myViewHolder.tv_special_price.setText(decim.format(Float.parseFloat(productDetailsModel.getSpecial())));
                }
                myViewHolder.ll_product_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductDescriptionActivity.class);
                        // Records "case_products_list" as the "from" preference before starting
                        // the activity; the featured and best-seller path writes "case_home" under
                        // the same key.
                        commonFunctions.set_shared_pref_str_func(context,"from","case_products_list");
                        Bundle bundle = new Bundle();
                        // Reads the item from the list at click time using the captured position;
                        // the receiving activity has to read it under the same "product single"
                        // key.
                        bundle.putSerializable("product single", productListArr.get(position));
                        intent.putExtras(bundle);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if a ProductDescriptionActivity is already
                        // in the task everything above it is cleared, so repeated taps do not pile
                        // up description screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
                break;
            case "case_best_seller_products":
            case "case_featured_products":

                 Glide.with(context).load(productDetailsModel.getImage_url()).into(myViewHolder.iv_product_img);
                myViewHolder.tv_product_name.setText(productDetailsModel.getName());

                // Same discount rule as the product list, but hides ll_price and v_cut instead;
                // the else branch makes them visible again so a recycled card that showed no
                // discount is reset.
                if (productDetailsModel.getSpecial().equals("0")) {
                    myViewHolder.tv_special_price.setText(decim.format(Float.parseFloat(productDetailsModel.getPrice())));
                    myViewHolder.ll_price.setVisibility(View.GONE);
                    myViewHolder.v_cut.setVisibility(View.GONE);

                } else {
                    myViewHolder.ll_price.setVisibility(View.VISIBLE);
                    myViewHolder.tv_price.setVisibility(View.VISIBLE);
                    myViewHolder.v_cut.setVisibility(View.VISIBLE);
                    myViewHolder.tv_price.setText(decim.format(Float.parseFloat(productDetailsModel.getPrice())));
                    myViewHolder.tv_special_price.setText(decim.format(Float.parseFloat(productDetailsModel.getSpecial())));
                }

                myViewHolder.cv_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonFunctions.set_shared_pref_str_func(context,"from","case_home");
                        Intent intent = new Intent(context, ProductDescriptionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("product single", productListArr.get(position));
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return productListArr.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds views from both layouts; findViewById leaves a field null when its id is absent
         * from the inflated layout, which is why each bind branch uses only its own layout's
         * views.
         */
        ImageView iv_product_img,iv_wish_gray,iv_wish_orange;
        TextView tv_product_name, tv_price, tv_special_price,tv_desc,tv_weight;
        LinearLayout ll_price,ll_product_details;
        View v_cut;
        CardView cv_card;
        RelativeLayout rl_price_container;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_product_img = itemView.findViewById(R.id.iv_product_img);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_special_price = itemView.findViewById(R.id.tv_special_price);
            ll_price = itemView.findViewById(R.id.ll_price);
            v_cut=itemView.findViewById(R.id.v_cut);
            cv_card=itemView.findViewById(R.id.cv_card);
            iv_wish_gray=itemView.findViewById(R.id.iv_wish_gray);
            iv_wish_orange=itemView.findViewById(R.id.iv_wish_orange);
            tv_desc=itemView.findViewById(R.id.tv_desc);
            tv_weight=itemView.findViewById(R.id.tv_weight);
            rl_price_container=itemView.findViewById(R.id.rl_price_container);
            ll_product_details=itemView.findViewById(R.id.ll_product_details);

        }
    }

}
