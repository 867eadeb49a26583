/*
 * Turns a list of CategoryModel items into cat_list_item cards, showing each name decoded from
 * HTML and loading its image with Glide. A tap on a card writes three string values into shared
 * preferences through CommonFunctions: "from" set to "case_category", then "sp_cat_id" and
 * "cat_name". It then starts ProductListActivity with an intent that carries no extras, so those
 * stored values are the only data the tap hands on.
 */
package com.evratia.fin_and_rib.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evratia.fin_and_rib.Activities.Main.ProductListActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.model.CategoryModel;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    Context context;
    List<CategoryModel> categoryListArr;
    View view;
    String from;
    RecyclerView rv_main_container;
    /**
     * Static, so every new adapter replaces the one instance shared by all adapters of this class.
     */
    private static CommonFunctions commonFunctions;

    public CategoryAdapter(Context context, String from, List<CategoryModel> categoryListArr, RecyclerView rv_main_container) {
        this.context = context;
        this.categoryListArr = categoryListArr;
        this.from = from;
        this.rv_main_container = rv_main_container;
        commonFunctions = new CommonFunctions();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view field only ever holds the row inflated most recently.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final CategoryModel categoryModel = categoryListArr.get(position);

        // The two-argument Html.fromHtml exists from API 24 (N), and older devices fall back to
        // the one-argument form. Either way, entities in the name such as "&amp;" are shown
        // decoded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tv_category_name.setText(Html.fromHtml(categoryModel.getName(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.tv_category_name.setText(Html.fromHtml(categoryModel.getName()));
        }

        Glide.with(context)
                .load(categoryModel.getImage())
                .into(holder.iv_category);

        holder.cv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the list at the position captured when the row was bound, not
                // at the holder's current position.
                String cat_id= categoryListArr.get(position).getCategory_id();
                Log.e("cat_id",cat_id);
                commonFunctions.set_shared_pref_str_func(context,"from","case_category");
                commonFunctions.set_shared_pref_str_func(context,"sp_cat_id",categoryListArr.get(position).getCategory_id());
                // The raw name still holds the HTML entity, so for this one category the decoded
                // text is stored instead: "Lamb &amp; Goat" is saved as "Lamb & Goat". Every other
                // name is stored exactly as received, entities included.
                if(categoryListArr.get(position).getName().equals("Lamb &amp; Goat")){
                    commonFunctions.set_shared_pref_str_func(context,"cat_name","Lamb & Goat" );
                }else{
                        commonFunctions.set_shared_pref_str_func(context,"cat_name",categoryListArr.get(position).getName() );
                }
                context.startActivity(new Intent(context, ProductListActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no cards.
        return categoryListArr.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_category_name;
        ImageView iv_category;
        CardView cv_category;
        
        MyViewHolder(View itemView) {
            super(itemView);

            iv_category = itemView.findViewById(R.id.iv_category);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            cv_category = itemView.findViewById(R.id.cv_category);
            
        }
    }
}
