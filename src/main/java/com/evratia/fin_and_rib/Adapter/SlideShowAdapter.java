/*
 * Feeds a ViewPager with one page per product model in the supplied list. Each page inflates the
 * slide layout, loads the model's image URL into its ImageView through Glide, and is added to the
 * pager container. The inflated view itself is returned as the page key, so destroyItem removes
 * that same view and isViewFromObject compares by equality.
 */
package com.evratia.fin_and_rib.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.model.ProductDetailsModel;

import java.util.List;

public class SlideShowAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    List<ProductDetailsModel> bannerImagesArr;
    Context context;
    Activity activity;

    public SlideShowAdapter(Activity activity, Context context, List<ProductDetailsModel> bannerImagesArr) {

        this.activity = activity;
        this.context = context;
        this.bannerImagesArr = bannerImagesArr;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return bannerImagesArr.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView;
        // Passing false applies the container's layout params but leaves attaching to the addView
        // call below, so the view is added only once.
        itemView = inflater.inflate(R.layout.slide_show, container,
                false);

        ImageView productImage = (ImageView) itemView.findViewById(R.id.iv_banner_images);

        Log.e("position_me :",""+position);
        ProductDetailsModel model = bannerImagesArr.get(position);
        Log.e("model.getImage_url :",""+model.getImage_url());

        Glide.with(activity).load(model.getImage_url()).into(productImage);

        container.addView(itemView, 0);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
