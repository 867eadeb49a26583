/*
 * Shows one product's details and keeps a shopping cart in shared preferences, stored as a JSON
 * array string under sp_added_cart_products. onCreate runs the setup in a fixed order: getData
 * saves the incoming product as a JSON snapshot, and initialWorks branches on the "from"
 * preference to copy product fields into sp_ keys and set which widgets show. initialCartCheck
 * then sets the stepper from the cart. After that, each stepper change reaches didChanged, which
 * adds, updates or removes this product's cart entry, recomputes the cart total and refreshes the
 * badge. Click handlers open the cut-type picker or the cart, or go back to the screen the "from"
 * key names.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evratia.fin_and_rib.Activities.SubActivities.CuttingTypeActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.StepperPackage.Stepper;
import com.evratia.fin_and_rib.StepperPackage.StepperInterFace;
import com.evratia.fin_and_rib.api.model.OptionModel;
import com.evratia.fin_and_rib.api.model.ProductDetailsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StepperInterFace so the quantity stepper reports each change to didChanged. Most
 * state passed between methods goes through shared preferences via commonFunctions rather than
 * through fields, so every read of an sp_ key depends on which branch wrote it last.
 */
public class ProductDescriptionActivity extends AppCompatActivity implements StepperInterFace {
    private static final String TAG = ProductDescriptionActivity.class.getSimpleName();
    /**
     * Passed as the Context to every shared preference call, to Glide and to each Intent built
     * here.
     */
    Context context = this;
    Activity activity = this;


    List<OptionModel> apiOptionModelList = new ArrayList<>();

    /**
     * Set from the "product single" extra in getData. It is rebuilt from the
     * sp_single_product_desc snapshot in case_added_cart, in case_cut_type when there is no
     * cut_type extra, and in the selected-cut click handler. In case_cut_type with a cut_type
     * extra it is not reassigned and keeps whatever getData put there.
     */
    ProductDetailsModel productDetailsModel;

    CommonFunctions commonFunctions = new CommonFunctions();

    /**
     * Assigned only in case_cut_type when the launching intent carries a cut_type extra; the click
     * handlers use their own local Intent variables instead.
     */
    Intent intent;

//Elements

    RelativeLayout rl_back_arrow,rl_added_cart;
    /**
     * tv_special_price always shows the unit price that is charged: the special price when there
     * is one, otherwise the regular price. tv_price shows the regular price and is visible only
     * inside rl_price.
     */
    TextView tv_product_name,tv_weight,tv_price,tv_product_name_toolbar,tv_desc,tv_selected_cut_type,tv_special_price,tv_total_amount, tv_badge_for_added,tv_out_of_stock;
    RelativeLayout rl_select_your_cut_type_container,rl_selected_cut_type_container,rl_price;
    LinearLayout ll_selected_cut_type,ll_bottom_bar,ll_price_container;
    Stepper stepper;
    Spinner spinner;
    ImageView iv_product_img;
    Button btn_view_cart;
    View toastView;
    View toastErrorView;

    /**
     * Holds this product's quantity in the cart. initialCartCheck sets it from the matching entry,
     * and didChanged sets it on each stepper change. It stays 0 when the product has no cart
     * entry.
     */
    int current_qty = 0;
    /**
     * Sum of added_product_total_price over all cart entries, recomputed from zero after every
     * change in didChanged and saved as sp_total_amount.
     */
    double total_amount = 0.0;
    /**
     * Cut chosen for this product, read from the cut_type intent extra. It is copied to
     * sp_product_cut_type, which didChanged stores as added_cutting_type.
     */
    String cut_type = null;
    /**
     * Always formats to two decimals with at least one integer digit. For example, 12.5 becomes
     * "12.50" and 0.5 becomes "0.50".
     */
    DecimalFormat dfCurrency = new DecimalFormat("0.00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_description);

        // Logs the "from" key, whose value chooses the branch in initialWorks and the target of
        // backToFunc.
        Log.e("from VIEW:",commonFunctions.get_shared_pref_str_func(context,"from"));

        // The order matters. Views must be bound before any branch touches them. getData must come
        // before initialWorks, because case_home and case_products_list read productDetailsModel,
        // and the other cases restore the snapshot getData writes. initialWorks also writes
        // sp_product_id before its closing cart check reads it.
        viewInitialization();
        getData();
        initialWorks();
        setOnClickListeners();
        checkAddedCartSharedPreferences();

    }

    /**
     * Reads the product from the intent extras when there are any. With no extras,
     * productDetailsModel stays null.
     */
    private void getData() {
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            productDetailsModel= (ProductDetailsModel) extras.getSerializable("product single");

            // The JSON snapshot is rewritten only when the intent has no cut_type extra. When a
            // cut_type extra is present, the snapshot from the earlier open is kept, and
            // case_cut_type and the selected-cut handler rebuild the model from it.
            if (getIntent().getStringExtra("cut_type")==null){
                Log.e("cut_type","cut type null");
                String json = new Gson().toJson(productDetailsModel);
                commonFunctions.set_shared_pref_str_func(context,"sp_single_product_desc",json);
            }

        }
    }

    /**
     * Binds every layout view to its field. This must finish before initialWorks or
     * setOnClickListeners use any of them.
     */
    private void viewInitialization() {

        tv_product_name_toolbar=(TextView)findViewById(R.id.tv_product_name_toolbar);
        tv_product_name=(TextView)findViewById(R.id.tv_product_name);
        tv_weight=(TextView)findViewById(R.id.tv_weight);
        tv_price=(TextView)findViewById(R.id.tv_price);
        tv_special_price=(TextView)findViewById(R.id.tv_special_price);
        tv_selected_cut_type=(TextView)findViewById(R.id.tv_selected_cut_type);
        tv_total_amount=(TextView)findViewById(R.id.tv_total_amount);
        tv_desc=(TextView)findViewById(R.id.tv_desc);
        tv_badge_for_added=(TextView)findViewById(R.id.tv_badge_for_added);

        tv_out_of_stock=(TextView)findViewById(R.id.tv_out_of_stock);
        iv_product_img=(ImageView) findViewById(R.id.iv_product_img);

        rl_back_arrow=(RelativeLayout)findViewById(R.id.rl_back_arrow);
        rl_added_cart=(RelativeLayout)findViewById(R.id.rl_added_cart);
        rl_select_your_cut_type_container=(RelativeLayout)findViewById(R.id.rl_select_your_cut_type_container);
        rl_selected_cut_type_container=(RelativeLayout)findViewById(R.id.rl_selected_cut_type_container);
        rl_price=(RelativeLayout)findViewById(R.id.rl_price);

        ll_price_container=(LinearLayout) findViewById(R.id.ll_price_container);
        ll_selected_cut_type=(LinearLayout)findViewById(R.id.ll_selected_cut_type);
        ll_bottom_bar=(LinearLayout)findViewById(R.id.ll_bottom_bar);

        btn_view_cart=(Button)findViewById(R.id.btn_view_cart);
        stepper =  (Stepper) findViewById(R.id.stepper);
        spinner=(Spinner)findViewById(R.id.spinner);
        tv_out_of_stock=(TextView)findViewById(R.id.tv_out_of_stock);



    }

    /**
     * Inflates the custom toast layouts, registers the stepper listener, and then branches on the
     * "from" preference. Each branch that handles a product caches its fields in sp_ keys, then
     * fills the name, image and price and sets the visibility of the stepper, cut selectors,
     * description and out-of-stock label. The cart check runs last, whatever branch ran.
     */
    private void initialWorks() {

        // toastErrorView is handed to set_custom_toast_msg when the cart is empty. Both views are
        // inflated once and reused.
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);


        // Without this assignment, stepper changes would not reach didChanged, and the cart would
        // never be updated.
        stepper.stepperInterFace = this;

        // Four values are handled. Any other value, or "default", writes no sp_ keys and leaves
        // the inflated visibility unchanged, so the cart check afterwards matches against whatever
        // sp_product_id an earlier product stored.
        switch (commonFunctions.get_shared_pref_str_func(context,"from")){
            case "case_home":
                Log.e("from else:",commonFunctions.get_shared_pref_str_func(context,"from"));


                // These keys are the working copy that didChanged reads for the id, name, image
                // and currency. sp_product_cut_type is reset to empty so a cut chosen for an
                // earlier product is not written into this product's new cart entry.
                commonFunctions.set_shared_pref_str_func(context,"sp_product_id",productDetailsModel.getProduct_id());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_name",productDetailsModel.getName());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_img_url",productDetailsModel.getImage_url());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_currency",productDetailsModel.getCurrency());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_cut_type","");
                commonFunctions.set_shared_pref_str_func(context,"sp_product_stock_status",productDetailsModel.getStock_status());



                tv_product_name_toolbar.setText(commonFunctions.get_shared_pref_str_func(context,"sp_product_name"));
                tv_product_name.setText(commonFunctions.get_shared_pref_str_func(context,"sp_product_name"));

                commonFunctions.set_shared_pref_str_func(context,"sp_product_desc",productDetailsModel.getDescription());



                // Glide loads the image URL asynchronously into the product image view.
                Glide.with(context).load(productDetailsModel.getImage_url()).into(iv_product_img);
                // A special of "0" means there is no special price. With price "12.5" and special
                // "0", rl_price is hidden, tv_special_price shows "12.50" and sp_price becomes
                // "12.5". With special "9.99", tv_price shows "12.50", tv_special_price shows
                // "9.99" and sp_price becomes "9.99". sp_price is the unit price that didChanged
                // multiplies by the quantity.
                if(productDetailsModel.getSpecial().equals("0")){
                    rl_price.setVisibility(View.GONE);
                    tv_special_price.setText( dfCurrency.format(Float.parseFloat(productDetailsModel.getPrice())));
                    commonFunctions.set_shared_pref_str_func(context,"sp_price",productDetailsModel.getPrice());

                }else {
                    rl_price.setVisibility(View.VISIBLE);
                    tv_price.setText(dfCurrency.format(Float.parseFloat(productDetailsModel.getPrice())));
                    tv_special_price.setText(dfCurrency.format(Float.parseFloat(productDetailsModel.getSpecial())));

                    commonFunctions.set_shared_pref_str_func(context,"sp_price",productDetailsModel.getSpecial());
                }

                // The status must equal "Out Of Stock" exactly, case included. Any other value
                // takes the in-stock branch.
                if (productDetailsModel.getStock_status().equals("Out Of Stock")){
                    stepper.setVisibility(View.GONE);
                    rl_select_your_cut_type_container.setVisibility(View.GONE);
                    rl_selected_cut_type_container.setVisibility(View.GONE);

                    tv_out_of_stock.setVisibility(View.VISIBLE);
                }else{
                    stepper.setVisibility(View.VISIBLE);
                    tv_out_of_stock.setVisibility(View.GONE);
                    rl_selected_cut_type_container.setVisibility(View.GONE);

                    // When the product has cutting options, the stepper, bottom bar and
                    // description are hidden and only the select-your-cut container shows. In this
                    // branch a quantity cannot be entered until a cut type has been chosen.
                    if(productDetailsModel.getCutting_options().size()>0){
                        ll_bottom_bar.setVisibility(View.GONE);
                        rl_select_your_cut_type_container.setVisibility(View.VISIBLE);
                        stepper.setVisibility(View.GONE);
                        tv_desc.setVisibility(View.GONE);

                    }else{

                        ll_bottom_bar.setVisibility(View.VISIBLE);
                        rl_select_your_cut_type_container.setVisibility(View.GONE);
                        stepper.setVisibility(View.VISIBLE);
                        tv_desc.setVisibility(View.VISIBLE);
                        // The description is HTML and is shown as spanned text, so its tags become
                        // formatting.
                        tv_desc.setText(Html.fromHtml(productDetailsModel.getDescription()),TextView.BufferType.SPANNABLE);
                    }

                }

                break;
            // Does the same steps as case_home, in the same order. A change to one branch must be
            // repeated here to keep the two screens alike.
            case "case_products_list":
                Log.e("from else:",commonFunctions.get_shared_pref_str_func(context,"from"));

                commonFunctions.set_shared_pref_str_func(context,"sp_product_id",productDetailsModel.getProduct_id());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_name",productDetailsModel.getName());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_img_url",productDetailsModel.getImage_url());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_currency",productDetailsModel.getCurrency());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_cut_type","");
                commonFunctions.set_shared_pref_str_func(context,"sp_product_stock_status",productDetailsModel.getStock_status());



                tv_product_name_toolbar.setText(commonFunctions.get_shared_pref_str_func(context,"sp_product_name"));
                tv_product_name.setText(commonFunctions.get_shared_pref_str_func(context,"sp_product_name"));

                commonFunctions.set_shared_pref_str_func(context,"sp_product_desc",productDetailsModel.getDescription());



                Glide.with(context).load(productDetailsModel.getImage_url()).into(iv_product_img);
                if(productDetailsModel.getSpecial().equals("0")){
                    rl_price.setVisibility(View.GONE);
                    tv_special_price.setText( dfCurrency.format(Float.parseFloat(productDetailsModel.getPrice())));
                    commonFunctions.set_shared_pref_str_func(context,"sp_price",productDetailsModel.getPrice());

                }else {
                    rl_price.setVisibility(View.VISIBLE);
                    tv_price.setText(dfCurrency.format(Float.parseFloat(productDetailsModel.getPrice())));
                    tv_special_price.setText(dfCurrency.format(Float.parseFloat(productDetailsModel.getSpecial())));

                    commonFunctions.set_shared_pref_str_func(context,"sp_price",productDetailsModel.getSpecial());
                }

                if (productDetailsModel.getStock_status().equals("Out Of Stock")){
                    stepper.setVisibility(View.GONE);
                    rl_select_your_cut_type_container.setVisibility(View.GONE);
                    rl_selected_cut_type_container.setVisibility(View.GONE);

                    tv_out_of_stock.setVisibility(View.VISIBLE);
                }else{
                    stepper.setVisibility(View.VISIBLE);
                    tv_out_of_stock.setVisibility(View.GONE);
                    rl_selected_cut_type_container.setVisibility(View.GONE);
                    if(productDetailsModel.getCutting_options().size()>0){
                        ll_bottom_bar.setVisibility(View.GONE);
                        rl_select_your_cut_type_container.setVisibility(View.VISIBLE);
                        stepper.setVisibility(View.GONE);
                        tv_desc.setVisibility(View.GONE);

                    }else{

                        ll_bottom_bar.setVisibility(View.VISIBLE);
                        rl_select_your_cut_type_container.setVisibility(View.GONE);
                        stepper.setVisibility(View.VISIBLE);
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(Html.fromHtml(productDetailsModel.getDescription()),TextView.BufferType.SPANNABLE);
                    }

                }
                break;

            case "case_cut_type":

                // With a cut_type extra, this path takes the name, description, price, stock
                // status and image only from sp_ keys an earlier visit wrote, and never reads
                // productDetailsModel. Those keys must therefore already hold this product.
                if(getIntent().getStringExtra("cut_type")!=null){
                    intent=getIntent();
                    cut_type=intent.getStringExtra("cut_type");

                    Log.e("from if:",commonFunctions.get_shared_pref_str_func(context,"from"));

                    tv_product_name_toolbar.setText(commonFunctions.get_shared_pref_str_func(context,"sp_product_name"));
                    tv_product_name.setText(commonFunctions.get_shared_pref_str_func(context,"sp_product_name"));
                    // Shows the view-cart button, price and selected-cut row. rl_price is hidden,
                    // so only the stored effective unit price appears.
                    btn_view_cart.setVisibility(View.VISIBLE);

                    ll_price_container.setVisibility(View.VISIBLE);
                    tv_selected_cut_type.setVisibility(View.VISIBLE);
                    rl_select_your_cut_type_container.setVisibility(View.GONE);
                    rl_selected_cut_type_container.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                    rl_price.setVisibility(View.GONE);
                    // The FROM_HTML_MODE_COMPACT overload exists only from API 24 (N), so older
                    // devices use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_desc.setText(Html.fromHtml(commonFunctions.get_shared_pref_str_func(context,"sp_product_desc"), Html.FROM_HTML_MODE_COMPACT));

                    } else {
                        tv_desc.setText(Html.fromHtml(commonFunctions.get_shared_pref_str_func(context,"sp_product_desc")));



                    }

                    tv_selected_cut_type.setText(cut_type);
                    // Saved so that the next stepper change writes this cut into the cart entry's
                    // added_cutting_type.
                    commonFunctions.set_shared_pref_str_func(context,"sp_product_cut_type",cut_type);



                    // Shows the unit price cached by the branch that last ran. A stored "9.99"
                    // appears as "9.99", and "12.5" as "12.50".
                    tv_special_price.setText( dfCurrency.format(Float.parseFloat(commonFunctions.get_shared_pref_str_func(context,"sp_price"))));


                    // The stored status is used here because the model is not reloaded on this
                    // path.
                    if (commonFunctions.get_shared_pref_str_func(context,"sp_product_stock_status").equals("Out Of Stock")){
                        stepper.setVisibility(View.GONE);
                        rl_selected_cut_type_container.setVisibility(View.GONE);

                        tv_out_of_stock.setVisibility(View.VISIBLE);
                    }else{
                        stepper.setVisibility(View.VISIBLE);
                        rl_selected_cut_type_container.setVisibility(View.VISIBLE);

                        tv_out_of_stock.setVisibility(View.GONE);
                    }
                    Glide.with(context).load(commonFunctions.get_shared_pref_str_func(context,"sp_product_img_url")).into(iv_product_img);



                }else {
                    Log.e("CUTtype:", "CUTtype null");

                    // Without a cut_type extra, the model is rebuilt from the snapshot getData
                    // saved. This path refreshes the same sp_ keys as case_home, except
                    // sp_product_stock_status, which keeps its earlier value.
                    productDetailsModel = new Gson().fromJson(commonFunctions.get_shared_pref_str_func(context, "sp_single_product_desc"), new TypeToken<ProductDetailsModel>() {
                    }.getType());


                    commonFunctions.set_shared_pref_str_func(context, "sp_product_id", productDetailsModel.getProduct_id());
                    commonFunctions.set_shared_pref_str_func(context, "sp_product_name", productDetailsModel.getName());
                    commonFunctions.set_shared_pref_str_func(context, "sp_product_img_url", productDetailsModel.getImage_url());
                    commonFunctions.set_shared_pref_str_func(context, "sp_product_currency", productDetailsModel.getCurrency());
                    commonFunctions.set_shared_pref_str_func(context, "sp_product_cut_type", "");


                    tv_product_name_toolbar.setText(commonFunctions.get_shared_pref_str_func(context, "sp_product_name"));
                    tv_product_name.setText(commonFunctions.get_shared_pref_str_func(context, "sp_product_name"));

                    commonFunctions.set_shared_pref_str_func(context, "sp_product_desc", productDetailsModel.getDescription());


                    Glide.with(context).load(productDetailsModel.getImage_url()).into(iv_product_img);
                    // Uses the same price rule as case_home: a special of "0" keeps the regular
                    // price as sp_price, and any other value makes the special the unit price.
                    if (productDetailsModel.getSpecial().equals("0")) {
                        rl_price.setVisibility(View.GONE);
                        tv_special_price.setText(dfCurrency.format(Float.parseFloat(productDetailsModel.getPrice())));
                        commonFunctions.set_shared_pref_str_func(context, "sp_price", productDetailsModel.getPrice());

                    } else {
                        rl_price.setVisibility(View.VISIBLE);
                        tv_price.setText(dfCurrency.format(Float.parseFloat(productDetailsModel.getPrice())));
                        tv_special_price.setText(dfCurrency.format(Float.parseFloat(productDetailsModel.getSpecial())));

                        commonFunctions.set_shared_pref_str_func(context, "sp_price", productDetailsModel.getSpecial());
                    }

                    // Unlike case_home, this check runs before the stock check below, which can
                    // then hide what it showed.
                    if (productDetailsModel.getCutting_options().size() > 0) {
                        ll_bottom_bar.setVisibility(View.GONE);
                        rl_select_your_cut_type_container.setVisibility(View.VISIBLE);
                        rl_selected_cut_type_container.setVisibility(View.GONE);
                        stepper.setVisibility(View.GONE);
                        tv_desc.setVisibility(View.GONE);

                    } else {


                        ll_bottom_bar.setVisibility(View.VISIBLE);
                        rl_select_your_cut_type_container.setVisibility(View.GONE);
                        rl_selected_cut_type_container.setVisibility(View.GONE);
                        stepper.setVisibility(View.VISIBLE);
                        tv_desc.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tv_desc.setText(Html.fromHtml(productDetailsModel.getDescription(), Html.FROM_HTML_MODE_COMPACT));

                        } else {
                            tv_desc.setText(Html.fromHtml(productDetailsModel.getDescription()));

                        }

                    }

                    // This check runs after the cutting-options check. Out of stock hides the
                    // stepper and the cut selector; in stock leaves them as the options set them.
                    if (productDetailsModel.getStock_status().equals("Out Of Stock")) {
                        stepper.setVisibility(View.GONE);
                        rl_select_your_cut_type_container.setVisibility(View.GONE);

                        tv_out_of_stock.setVisibility(View.VISIBLE);
                    } else {
                        tv_out_of_stock.setVisibility(View.GONE);
                    }

                }

                break;

            case "case_added_cart":
                Log.e("CASE  :","ADDED_CART");

                // The product comes from the stored snapshot rather than from the intent extras,
                // so this case works even when getData found no extras.
                productDetailsModel = new Gson().fromJson(commonFunctions.get_shared_pref_str_func(context, "sp_single_product_desc"), new TypeToken<ProductDetailsModel>(){}.getType());



                commonFunctions.set_shared_pref_str_func(context,"sp_product_id",productDetailsModel.getProduct_id());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_name",productDetailsModel.getName());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_img_url",productDetailsModel.getImage_url());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_currency",productDetailsModel.getCurrency());
                commonFunctions.set_shared_pref_str_func(context,"sp_product_cut_type","");



                tv_product_name_toolbar.setText(commonFunctions.get_shared_pref_str_func(context,"sp_product_name"));
                tv_product_name.setText(commonFunctions.get_shared_pref_str_func(context,"sp_product_name"));

                commonFunctions.set_shared_pref_str_func(context,"sp_product_desc",productDetailsModel.getDescription());



                Glide.with(context).load(productDetailsModel.getImage_url()).into(iv_product_img);
                if(productDetailsModel.getSpecial().equals("0")){
                    rl_price.setVisibility(View.GONE);
                    tv_special_price.setText( dfCurrency.format(Float.parseFloat(productDetailsModel.getPrice())));
                    commonFunctions.set_shared_pref_str_func(context,"sp_price",productDetailsModel.getPrice());

                }else {
                    rl_price.setVisibility(View.VISIBLE);
                    tv_price.setText(dfCurrency.format(Float.parseFloat(productDetailsModel.getPrice())));
                    tv_special_price.setText(dfCurrency.format(Float.parseFloat(productDetailsModel.getSpecial())));

                    commonFunctions.set_shared_pref_str_func(context,"sp_price",productDetailsModel.getSpecial());
                }

                // In the in-stock branch, the selector is first made visible, and then the
                // cutting-options check below decides its final state and that of the stepper.
                if(productDetailsModel.getStock_status().equals("Out Of Stock")){
                    stepper.setVisibility(View.GONE);
                    rl_select_your_cut_type_container.setVisibility(View.GONE);

                    tv_out_of_stock.setVisibility(View.VISIBLE);
                    }else{
                    stepper.setVisibility(View.VISIBLE);
                    rl_select_your_cut_type_container.setVisibility(View.VISIBLE);
                    tv_out_of_stock.setVisibility(View.GONE);


                    rl_selected_cut_type_container.setVisibility(View.GONE);
                    // This branch follows the same rule as case_home: with cutting options, only
                    // the cut selector stays visible, and without them the stepper, bottom bar and
                    // description show.
                    if(productDetailsModel.getCutting_options().size()>0){
                        ll_bottom_bar.setVisibility(View.GONE);
                        rl_select_your_cut_type_container.setVisibility(View.VISIBLE);
                        stepper.setVisibility(View.GONE);
                        tv_desc.setVisibility(View.GONE);

                    }else{

                        ll_bottom_bar.setVisibility(View.VISIBLE);
                        rl_select_your_cut_type_container.setVisibility(View.GONE);
                        stepper.setVisibility(View.VISIBLE);
                        tv_desc.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tv_desc.setText(Html.fromHtml(productDetailsModel.getDescription(), Html.FROM_HTML_MODE_COMPACT));

                        } else {
                            tv_desc.setText(Html.fromHtml(productDetailsModel.getDescription()));

                        }
                    }

                }


                break;


            default:
                break;
        }

        // This runs after the switch because it matches cart entries against sp_product_id, which
        // the switch branches have just rewritten.
        initialCartCheck();

    }
    /**
     * Wires the cart buttons, back arrow and both cut-type rows. This needs the views bound and
     * productDetailsModel set, since the cut selector reads it when clicked.
     */
    private void setOnClickListeners() {
        btn_view_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The cart is parsed from its JSON string on each click. With at least one
                    // entry, "from" is set to case_products_desc and the cart screen opens. An
                    // empty array shows the error toast. A parse failure is only logged, and
                    // nothing opens.
                    JSONArray   ja_added = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
                    if (ja_added.length()>0){
                        commonFunctions.set_shared_pref_str_func(context, "from", "case_products_desc");
                        startActivity(new Intent(context, AddedCartActivity.class));
                    }else{
                        commonFunctions.set_custom_toast_msg(context, "Your Cart is Empty", toastErrorView);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToFunc();
            }
        });

        // Behaves the same as the view-cart button: it opens the cart only when the stored array
        // has at least one entry.
        rl_added_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray ja_added = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
                    if (ja_added.length() > 0) {
                        commonFunctions.set_shared_pref_str_func(context, "from", "case_products_desc");
                        startActivity(new Intent(context, AddedCartActivity.class));
                    }else{
                        commonFunctions.set_custom_toast_msg(context, "Your Cart is Empty", toastErrorView);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        // Sends the current model's cutting options under the "cutting option" key. The cast
        // requires the list to be Serializable at runtime, or it throws ClassCastException.
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing CuttingTypeActivity in the task forward and
        // finishes the activities above it.
        rl_select_your_cut_type_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CuttingTypeActivity.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("cutting option", (Serializable) productDetailsModel.getCutting_options());
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);


            }
        });

        ll_selected_cut_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CuttingTypeActivity.class);
                Bundle bundle = new Bundle();

                // The model is rebuilt from the snapshot before its options are read, because on
                // the case_cut_type path with a cut_type extra initialWorks never reassigns
                // productDetailsModel.
                String json = commonFunctions.get_shared_pref_str_func(context, "sp_single_product_desc");

                productDetailsModel = new Gson().fromJson(json, new TypeToken<ProductDetailsModel>(){}.getType());

                bundle.putSerializable("cutting option", (Serializable) productDetailsModel.getCutting_options());
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
        });
    }
    /**
     * Navigation depends on the "from" key. Only case_products_list goes to the product list;
     * every other value, including case_cut_type, case_added_cart and case_products_desc, starts
     * HomeActivity. The method starts a new activity and does not finish this one.
     */
    public void backToFunc() {
        switch (commonFunctions.get_shared_pref_str_func(context,"from")){
            case "case_products_list":
                startActivity(new Intent(context, ProductListActivity.class));
                break;

            default:
                startActivity(new Intent(context, HomeActivity.class));
                break;
        }
    }
    /**
     * Generic Gson parse. The result is typed Object, so the caller must cast it, and the Type is
     * usually built with a TypeToken as in the code above.
     */
    public static Object fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Sets the stepper and line total from this product's cart entry. For example, with the cart
     * [{"added_product_id":"17","added_product_qty":"2","added_product_total_price":"25.0"}] and
     * sp_product_id "17", current_qty and the stepper become 2 and the total shows "25.00". With
     * no match or an empty cart, the total shows "0.00" and the stepper is set to 0, while
     * current_qty keeps its value.
     */
    private void initialCartCheck() {
        try {
            int arr_length = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products")).length();
            Log.e("arr_length :", "" + arr_length);
            Log.e("arr :", "" + commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
            boolean flag = false;

            if (arr_length != 0) {
                JSONArray array = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
                Log.e("else_Array :", "" + array);
                Log.e("product_name :", commonFunctions.get_shared_pref_str_func(context, "sp_product_name"));
                for (int i = 0; i < arr_length; i++) {
                    // Ids are compared as exact strings, so "17" and "017" do not match. Only the
                    // first matching entry is used, because the loop breaks on a hit.
                    if (commonFunctions.get_shared_pref_str_func(context, "sp_product_id").equals(array.getJSONObject(i).getString("added_product_id"))) {
                        current_qty = Integer.parseInt(array.getJSONObject(i).getString("added_product_qty"));
                        stepper.setCurrentValue(Integer.parseInt(array.getJSONObject(i).getString("added_product_qty")));
                        tv_total_amount.setText(dfCurrency.format(Float.parseFloat(array.getJSONObject(i).getString("added_product_total_price"))));
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    tv_total_amount.setText("0.00");
                    stepper.setCurrentValue(0);
                }

            } else {
                tv_total_amount.setText("0.00");
                stepper.setCurrentValue(0);
            }

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Sets the badge from the cart length when the screen opens. If the stored string fails to
     * parse, the error is logged and the badge keeps its inflated state.
     */
    private void checkAddedCartSharedPreferences() {

        try {
            JSONArray ja_added = new JSONArray(commonFunctions.get_shared_pref_str_func(this.context, "sp_added_cart_products"));

            changeAddedCartBadge(ja_added.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A count of 0 hides the badge. Any other count is shown as text, so 3 shows "3".
     */
    public void changeAddedCartBadge(int i) {
        Log.e("added_cart_list_length " , ""+i);

        if (i==0){
            tv_badge_for_added.setVisibility(View.GONE);

        }else{
            tv_badge_for_added.setVisibility(View.VISIBLE);
            tv_badge_for_added.setText(String.valueOf(i));
        }
    }


    @Override
    public void onBackPressed() {
        // The base call finishes this activity by default, and backToFunc then starts the screen
        // chosen by the "from" key.
        super.onBackPressed();
        backToFunc();
    }

    /**
     * The stepper calls this with the new quantity. The current_qty parameter shadows the field,
     * which is why the field is written as this.current_qty. There are three paths: an empty cart
     * gets a new entry; an entry with this product id is updated, or removed at zero; otherwise a
     * new entry is appended. Each path saves the array back, shows the line total and recomputes
     * sp_total_amount.
     */
    @Override
    public void didChanged(int key, int current_qty) {

        JSONObject jsonObject_sp_selected_product_desc ;
        JSONArray ja_added= null;
        double total_price_single;
        try {
            // The cart length is read first only to choose between the empty-cart path and the
            // search through existing entries.
            int ja_added_cart_li_len = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products")).length();
            Log.e("ja_added_cart_li_len : ", "" + ja_added_cart_li_len);

            if (ja_added_cart_li_len==0){
                Log.e("if","hai");
                // The line total is the unit price times the quantity. With sp_price "12.5" and a
                // quantity of 3, it is 37.5, stored as "37.5" and shown as "37.50".
                total_price_single=Double.parseDouble(commonFunctions.get_shared_pref_str_func(context,"sp_price"))*current_qty;
                JSONArray jsonArray = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
                jsonObject_sp_selected_product_desc = new JSONObject();

                jsonObject_sp_selected_product_desc.put("added_product_id", commonFunctions.get_shared_pref_str_func(context, "sp_product_id"));
                jsonObject_sp_selected_product_desc.put("added_product_name", commonFunctions.get_shared_pref_str_func(context, "sp_product_name"));
                jsonObject_sp_selected_product_desc.put("added_product_currency", commonFunctions.get_shared_pref_str_func(context, "sp_product_currency"));
                jsonObject_sp_selected_product_desc.put("added_product_price", Double.parseDouble(commonFunctions.get_shared_pref_str_func(context,"sp_price")));
                jsonObject_sp_selected_product_desc.put("added_product_qty", String.valueOf(current_qty));
                this.current_qty=current_qty;
                jsonObject_sp_selected_product_desc.put("added_product_img_url", commonFunctions.get_shared_pref_str_func(context, "sp_product_img_url"));
                jsonObject_sp_selected_product_desc.put("added_product_total_price", String.valueOf(total_price_single));
                jsonObject_sp_selected_product_desc.put("added_cutting_type", commonFunctions.get_shared_pref_str_func(context, "sp_product_cut_type"));

                jsonArray.put(jsonObject_sp_selected_product_desc);
                Log.e("added_Cart_ar_if_null :", jsonArray.toString());
                // The array is written back as a string, and every later read parses it again, so
                // shared preferences always hold the latest cart.
                commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", jsonArray.toString());

                this.tv_total_amount.setText(dfCurrency.format(Float.parseFloat(String.valueOf(total_price_single))));

                JSONArray ja_add_tot=new JSONArray(commonFunctions.get_shared_pref_str_func(context,"sp_added_cart_products"));

                // the cart total is recomputed from all stored items
                this.total_amount = 0.0;
                for (int j = 0; j < ja_add_tot.length(); j++) {
                    try {
                        this.total_amount += Double.parseDouble(ja_add_tot.getJSONObject(j).getString("added_product_total_price"));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                commonFunctions.set_shared_pref_str_func(context, "sp_total_amount", String.valueOf(total_amount));
                Log.e("total_amount :",String.valueOf(total_amount));

                // The badge is set from the freshly saved array, so it counts this new entry.
                changeAddedCartBadge(new JSONArray(commonFunctions.get_shared_pref_str_func(context,"sp_added_cart_products")).length());

            }else {

                // The array is parsed again so that entries can be edited or removed in place
                // before it is saved back.
                JSONArray array = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));

                boolean flag = false;

                for (int i1 = 0; i1 < ja_added_cart_li_len; i1++) {

                    // Entries are keyed by product id only. Changing the cut type of a product
                    // already in the cart updates its quantity, total and added_cutting_type.
                    if (commonFunctions.get_shared_pref_str_func(context, "sp_product_id").equals(array.getJSONObject(i1).getString("added_product_id"))) {
                        Log.e("added_Cart_ar_if_same :", array.toString());
                        // This is computed before the zero check, so a quantity of 0 gives 0.0 and
                        // the display shows "0.00" once the entry is removed.
                        double total_price_single_same = Double.parseDouble(commonFunctions.get_shared_pref_str_func(context, "sp_price")) * current_qty;


                        if (current_qty == 0) {

                            // JSONArray.remove is available only from API 19 (KITKAT), which is
                            // why the call is guarded.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                // The loop breaks right after this removal, so the entries whose
                                // indexes shift are never visited again in this pass.
                                array.remove(i1);
                                commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", array.toString());
                                Log.e("remove :", array.toString());
                                changeAddedCartBadge(new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products")).length());

                            }
                            flag = true;

                        } else {

                            // getJSONObject returns the object held inside the array, so these
                            // puts change the array itself, and saving the whole array stores the
                            // update.
                            JSONObject jsonObject_sp_selected_product_desc_same = array.getJSONObject(i1);

                            jsonObject_sp_selected_product_desc_same .put("added_product_qty", String.valueOf(current_qty));
                            this.current_qty=current_qty;
                            jsonObject_sp_selected_product_desc_same.put("added_product_total_price", String.valueOf(total_price_single_same));
                            jsonObject_sp_selected_product_desc_same.put("added_cutting_type", commonFunctions.get_shared_pref_str_func(context, "sp_product_cut_type"));

                            commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", array.toString());
                        }
                        // This shows the line total for this product only, while the cart-wide sum
                        // goes to sp_total_amount below.
                        this.tv_total_amount.setText(dfCurrency.format(Float.parseFloat(String.valueOf(total_price_single_same))));

                        JSONArray ja_add_tot=new JSONArray(commonFunctions.get_shared_pref_str_func(context,"sp_added_cart_products"));

                        // For example, entries whose totals are "37.5" and "20.0" sum to 57.5,
                        // saved as "57.5". An entry without a total is logged and left out of the
                        // sum.
                        this.total_amount = 0.0;
                        for (int j = 0; j < ja_add_tot.length(); j++) {
                            try {
                                this.total_amount += Double.parseDouble(ja_add_tot.getJSONObject(j).getString("added_product_total_price"));
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                        commonFunctions.set_shared_pref_str_func(context, "sp_total_amount", String.valueOf(total_amount));

                        Log.e("total_amount :",String.valueOf(total_amount));
                        Log.e("added_Cart_arr_if :", array.toString());


                        // Marks the product as found so the append path below is skipped. The
                        // break stops the search at the first matching entry.
                        flag = true;


                        break;


                    }
                }

                // Runs when the cart is not empty but has no entry with this product id. The
                // product is appended at the end with the same fields as on the empty-cart path.
                if (!flag) {

                    total_price_single = Double.parseDouble(commonFunctions.get_shared_pref_str_func(context, "sp_price")) * current_qty;
                    ja_added = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_added_cart_products"));
                    Log.e("added_Cart_ar_if_dif :", ja_added.toString());
                    jsonObject_sp_selected_product_desc = new JSONObject();


                    jsonObject_sp_selected_product_desc.put("added_product_id", commonFunctions.get_shared_pref_str_func(context, "sp_product_id"));
                    jsonObject_sp_selected_product_desc.put("added_product_name", commonFunctions.get_shared_pref_str_func(context, "sp_product_name"));
                    jsonObject_sp_selected_product_desc.put("added_product_currency", commonFunctions.get_shared_pref_str_func(context, "sp_product_currency"));
                    jsonObject_sp_selected_product_desc.put("added_product_qty", String.valueOf(current_qty));
                    this.current_qty=current_qty;
                    jsonObject_sp_selected_product_desc.put("added_product_img_url", commonFunctions.get_shared_pref_str_func(context, "sp_product_img_url"));
                    jsonObject_sp_selected_product_desc.put("added_product_price", commonFunctions.get_shared_pref_str_func(context,"sp_price"));
                    jsonObject_sp_selected_product_desc.put("added_product_total_price", String.valueOf(total_price_single));
                    jsonObject_sp_selected_product_desc.put("added_cutting_type", commonFunctions.get_shared_pref_str_func(context, "sp_product_cut_type"));

                    // The new entry goes last, so the order of entries follows the order in which
                    // products were first added.
                    ja_added.put(jsonObject_sp_selected_product_desc);
                    Log.e("added_Cart_arr_else :", ja_added.toString());
                    commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", ja_added.toString());

                    this.tv_total_amount.setText(dfCurrency.format(Float.parseFloat(String.valueOf(total_price_single))));


                    JSONArray ja_add_tot=new JSONArray(commonFunctions.get_shared_pref_str_func(context,"sp_added_cart_products"));

                    this.total_amount = 0.0;
                    for (int j = 0; j < ja_add_tot.length(); j++) {
                        try {
                            this.total_amount += Double.parseDouble(ja_add_tot.getJSONObject(j).getString("added_product_total_price"));
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                    commonFunctions.set_shared_pref_str_func(context, "sp_total_amount", String.valueOf(this.total_amount));
                    Log.e("total_amount :",String.valueOf(total_amount));

                    // The badge is set from the saved array length, which now includes the
                    // appended product.
                    changeAddedCartBadge(new JSONArray(commonFunctions.get_shared_pref_str_func(context,"sp_added_cart_products")).length());


                }

            }


        } catch (JSONException e) {
            // A JSON failure anywhere in this method is only logged. Any changes not yet saved to
            // preferences are lost, and the screen keeps its previous total.
            e.printStackTrace();
        }


    }
}
