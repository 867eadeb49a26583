/*
 * Shows the cutting options handed over by the launching screen in an animated RecyclerView, with
 * a back arrow that returns to ProductDescriptionActivity. onCreate runs its steps in a fixed
 * order: look up views, read the option list from the intent extras, attach that list to the
 * RecyclerView through the shared helper, then wire the back arrow. The option list field carries
 * data from the extras step to the adapter step, so reading extras must come first.
 */
package com.evratia.fin_and_rib.Activities.SubActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.fin_and_rib.Activities.Main.ProductDescriptionActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.model.OptionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CuttingTypeActivity extends AppCompatActivity {
    private static final String TAG = CuttingTypeActivity.class.getSimpleName();

    // CONTEXT
    Context context;
    Activity activity;

    // COMMON
    CommonFunctions commonFunctions;
    RelativeLayout rl_back_arrow;
    RecyclerView rv_cut_type_list;
    ArrayList<OptionModel> optionmodel;

    // JSON
    JSONArray ja_product_list_arr;
    JSONObject jo_product_list;

    // toast
    View toastView;

    // constructor
    public CuttingTypeActivity(){
        commonFunctions=new CommonFunctions();
        ja_product_list_arr=new JSONArray();

        // context
        context=this;
        // Both fields only keep a reference to this activity; Context methods must not be called
        // through them before onCreate, when the activity is not yet attached.
        activity=this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cutting_type);

        viewInitialization();

        getData();

        initialWorks();

        setOnClickListeners();

    }

    private void viewInitialization(){
        toastView =getLayoutInflater().inflate(R.layout.custom_view_toast,null);

        rl_back_arrow=findViewById(R.id.rl_back_arrow);
        rv_cut_type_list=findViewById(R.id.rv_cut_type_list);
    }

    private void getData(){
        Bundle extras=getIntent().getExtras();
        // Requires the launching intent to carry extras holding an ArrayList of OptionModel under
        // the key "cutting option"; getExtras returns null when none were set, and the cast is
        // unchecked.
        optionmodel= (ArrayList<OptionModel>) extras.getSerializable("cutting option");
        extras.getSerializable("cutting option");

    }

    private void initialWorks(){

        // cutting type recycler
        rv_cut_type_list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context,R.anim.layout_top_to_bottom_anim));
        commonFunctions.set_to_cutting_option_model_recycler_view_adapter_func(context,"case_cut_type",optionmodel,rv_cut_type_list);
    }

    private void setOnClickListeners(){
        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductDescriptionActivity.class);
                // CLEAR_TOP finishes every activity above an existing ProductDescriptionActivity,
                // this one included, and brings that instance forward instead of stacking a new
                // copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
