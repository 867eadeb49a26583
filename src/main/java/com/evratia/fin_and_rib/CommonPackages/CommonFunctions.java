/*
 * Connects RecyclerViews to their list adapters, wraps reads and writes on the default
 * SharedPreferences, shows a custom toast and a blocking progress dialog, checks for an active
 * network, and writes a Bitmap to a PNG file. The class keeps no fields, so every method depends
 * only on its arguments, and any instance behaves the same as any other. Setters use apply(),
 * which updates the in-memory preferences at once and writes to disk in the background, so a get
 * right after a set already sees the new value. A dialog returned by set_loading_progress_func
 * stays on screen until it is passed back to cancel_loading_progress_func.
 */
package com.evratia.fin_and_rib.CommonPackages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Adapter.CategoryAdapter;
import com.evratia.fin_and_rib.Adapter.CuttionOptionsAdapter;
import com.evratia.fin_and_rib.Adapter.DeliveryAddressListAdapter;
import com.evratia.fin_and_rib.Adapter.DeliveryDateAdapter;
import com.evratia.fin_and_rib.Adapter.FeaturedBestSellerProductListAdapter;
import com.evratia.fin_and_rib.Adapter.MyOrderListAdapter;
import com.evratia.fin_and_rib.Adapter.MyOrderListDetailsAdapter;
import com.evratia.fin_and_rib.Adapter.UniversalAdapter;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.model.CategoryModel;
import com.evratia.fin_and_rib.api.model.DeliveryAddressModel;
import com.evratia.fin_and_rib.api.model.DeliveryDateTimeModel;
import com.evratia.fin_and_rib.api.model.MyOrderListModel;
import com.evratia.fin_and_rib.api.model.OptionModel;
import com.evratia.fin_and_rib.api.model.OrderProductsDetailsModel;
import com.evratia.fin_and_rib.api.model.ProductDetailsModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;

public class CommonFunctions {


    /**
     * This method and the five after it do the same two steps with a different adapter each: a
     * vertical LinearLayoutManager, then a new adapter built from the context, the caller's
     * activity_fragment_name, the data and the RecyclerView itself. Every call replaces whatever
     * layout manager and adapter the view had before, so calling one twice on the same view
     * rebuilds the list rather than appending to it. This one hands the adapter a raw JSONArray
     * instead of a typed model list.
     */
    public void set_to_recycler_view_adapter_func(Context context, String activity_fragment_name, JSONArray jsonArray, RecyclerView rc_layout) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rc_layout.setLayoutManager(mLayoutManager);
        UniversalAdapter universalAdapter = new UniversalAdapter(context, activity_fragment_name, jsonArray, rc_layout);
        rc_layout.setAdapter(universalAdapter);
    }

    public void set_to_cutting_option_model_recycler_view_adapter_func(Context context, String activity_fragment_name, List<OptionModel> optionModels, RecyclerView rc_layout) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rc_layout.setLayoutManager(mLayoutManager);
        CuttionOptionsAdapter adapter = new CuttionOptionsAdapter(context, activity_fragment_name, optionModels, rc_layout);
        rc_layout.setAdapter(adapter);
    }

    public void set_to_delivery_address_list_recycler_view_adapter_func(Context context, String activity_fragment_name, List<DeliveryAddressModel> deliveryAddressModels, RecyclerView rc_layout) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rc_layout.setLayoutManager(mLayoutManager);
        DeliveryAddressListAdapter adapter = new DeliveryAddressListAdapter(context, activity_fragment_name, deliveryAddressModels, rc_layout);
        rc_layout.setAdapter(adapter);
    }

    public void set_to_my_order_list_model_recycler_view_adapter_func(Context context, String activity_fragment_name, List<MyOrderListModel> myOrderListModels, RecyclerView rc_layout) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rc_layout.setLayoutManager(mLayoutManager);
        MyOrderListAdapter adapter = new MyOrderListAdapter(context, activity_fragment_name, myOrderListModels, rc_layout);
        rc_layout.setAdapter(adapter);
    }

    public void set_to_product_list_model_recycler_view_adapter_func(Context context, String activity_fragment_name, List<ProductDetailsModel> productDetailsModels, RecyclerView rc_layout) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rc_layout.setLayoutManager(mLayoutManager);
        FeaturedBestSellerProductListAdapter adapter = new FeaturedBestSellerProductListAdapter(context, activity_fragment_name, productDetailsModels, rc_layout);
        rc_layout.setAdapter(adapter);
    }

    public void set_to_order_list_details_model_recycler_view_adapter_func(Context context, String activity_fragment_name, List<OrderProductsDetailsModel> orderProductsDetailsModels, RecyclerView rc_layout) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rc_layout.setLayoutManager(mLayoutManager);
        MyOrderListDetailsAdapter adapter = new MyOrderListDetailsAdapter(context, activity_fragment_name, orderProductsDetailsModels, rc_layout);
        rc_layout.setAdapter(adapter);
    }

    /**
     * Lays the items out in a two-column grid, so six categories fill three rows.
     * setHasFixedSize(true) tells RecyclerView that adapter changes never alter the view's own
     * size, so it can skip measuring itself again when items change. The adapter is built first
     * but is attached only after the layout manager and animator are in place.
     */
    public void set_to_recycler_view_adapter_grid_view_func(Context context, String activity_fragment_name, List<CategoryModel> categoryModelList, RecyclerView recyclerView) {

        CategoryAdapter mAdapter_activity_fragment_path_adapter = new CategoryAdapter(context, activity_fragment_name, categoryModelList, recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter_activity_fragment_path_adapter);
    }

    /**
     * Same grid setup as the category method above, with two columns, fixed size and the default
     * item animator, but fed with delivery date and time entries through DeliveryDateAdapter.
     */
    public void set_to_delivery_date_recycler_view_adapter_grid_view_func(Context context, String activity_fragment_name, List<DeliveryDateTimeModel> deliveryDateTimeModelList, RecyclerView recyclerView) {

        DeliveryDateAdapter mAdapter_activity_fragment_path_adapter = new DeliveryDateAdapter(context, activity_fragment_name, deliveryDateTimeModelList, recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter_activity_fragment_path_adapter);
    }

    /**
     * Stores a boolean under key in the app's default preference file. apply() returns without
     * waiting for the disk write.
     */
    public void set_shared_pref_boolean_func(Context context, String key, boolean val) {
        SharedPreferences.Editor _sharedPref1 = PreferenceManager.getDefaultSharedPreferences(context).edit();
        _sharedPref1.putBoolean(key, val);
        _sharedPref1.apply();
    }

    /**
     * Passes false as the fallback, so a missing key and a stored false both come back as false.
     * If the key holds a value of another type, getBoolean throws ClassCastException.
     */
    public boolean get_shared_pref_boolean_func(Context context, String key) {
        SharedPreferences _sharedPref;
        boolean val = false;
        _sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        val = _sharedPref.getBoolean(key, val);
        return val;
    }


    /**
     * Stores a string asynchronously through apply(). A null value removes the key, so a later
     * get_shared_pref_str_func returns null for it.
     */
    public void set_shared_pref_str_func(Context context, String key, String value) {
        SharedPreferences.Editor _sharedPref = PreferenceManager.getDefaultSharedPreferences(context).edit();

        _sharedPref.putString(key, value);
        _sharedPref.apply();
    }


    /**
     * Stores an int asynchronously. Read it back only with get_shared_pref_int_func, because
     * reading the key as another type throws ClassCastException.
     */
    public void set_shared_pref_int_func(Context context, String key, int value) {
        SharedPreferences.Editor _sharedPref = PreferenceManager.getDefaultSharedPreferences(context).edit();

        _sharedPref.putInt(key, value);
        _sharedPref.apply();
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 cannot be told apart from a value that was
     * never saved.
     */
    public int get_shared_pref_int_func(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(key, 0);
    }


    /**
     * toast_design_rl must be an inflated view that contains a TextView with id tv_toast_msg.
     * Otherwise findViewById returns null and setText throws NullPointerException. The same view
     * becomes the toast's whole content, and y = 100 lifts it 100 pixels above the bottom edge.
     */
    public void set_custom_toast_msg(Context context, String msg, View toast_design_rl) {
        Toast toast = new Toast(context);
        toast.setView(toast_design_rl);
        TextView tv_toast_msg = toast_design_rl.findViewById(R.id.tv_toast_msg);
        tv_toast_msg.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT); //show the toast for 2 seconds
        toast.setGravity(Gravity.BOTTOM, 0, 100); //set the toast to bottom part of the screen
        toast.show();//show the toast
    }

    /**
     * Shows the dialog straight away and returns it. The caller must keep the reference, because
     * setCancelable(false) stops the back key and outside taps from closing it, so the dialog
     * stays up until cancel_loading_progress_func or dismiss() is called on it.
     */
    public ProgressDialog set_loading_progress_func(final Context context, String msg) {
        ProgressDialog pDialogProgress = new ProgressDialog(context);
        pDialogProgress.setMessage(msg);
        pDialogProgress.setCancelable(false);
        pDialogProgress.setIndeterminate(false);
        pDialogProgress.show();
        return pDialogProgress;
    }

    /**
     * Accepts null, and dismisses only a dialog that is showing, so calling it twice or before any
     * dialog exists does nothing.
     */
    public void cancel_loading_progress_func(ProgressDialog pDialogProgress) {
        if (pDialogProgress != null) {
            if (pDialogProgress.isShowing())
                pDialogProgress.dismiss();
        }
    }

    /**
     * Uses null as the fallback, so callers get null for a key that was never set or was removed.
     * Check for it before using the result.
     */
    public String get_shared_pref_str_func(Context context, String key) {
        SharedPreferences _sharedPref;
        String val = null;
        _sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        val = _sharedPref.getString(key, val);
        return val;
    }


    /**
     * getActiveNetworkInfo() returns null when no network is active, and the short-circuit &&
     * returns false in that case before isConnected() is reached. The app needs the
     * ACCESS_NETWORK_STATE permission for this call.
     */
    public boolean check_net_connectivity_func(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Writes the given bitmap to path as PNG and overwrites any file already there. Returns false
     * for a null bitmap, when the bitmap could not be written, or on any exception.
     */
    public boolean pasteBitmapFromOnePathToAnotherFPV(Bitmap bitmap, String path) {
        try {
            if (bitmap == null)
                return false;

            File f = new File(path);
            // try-with-resources closes the stream on every exit, including the early return when
            // compress fails. If the parent directory does not exist, the constructor throws and
            // the outer catch returns false.
            try (FileOutputStream fOut = new FileOutputStream(f)) {

                // PNG is lossless, so the quality value 100 has no effect on the output.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut))
                    return false;
            }

            Log.e("Constraints", "paste bitmap to another location process completed successfully");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Constraints", "pasteBitmapFromOnePathToAnotherFPV Exception : " + e.getMessage());
            return false;
        }
        return true;
    }
}
