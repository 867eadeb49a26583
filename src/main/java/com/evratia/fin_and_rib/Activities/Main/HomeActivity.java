/*
 * Runs the main screen: a navigation drawer whose header and account items follow the login state
 * kept in shared preferences, a HomeFragment in the frame layout, and a cart badge. onCreate finds
 * the views, then sets up state, then attaches listeners, then refreshes the badge. That order
 * matters because the later steps use the views found first, and the badge parses the cart
 * preference that initialWorks seeds with an empty JSON array when it is absent. Drawer items open
 * other activities, except logout, which asks for confirmation. Confirming logout clears the login
 * flag and the fcm id, then starts HomeActivity again, which shows the logged-out drawer.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.evratia.fin_and_rib.Activities.NavigationItems.AboutUsActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.FaqActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.MyOrderActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.SupportActivity;
import com.evratia.fin_and_rib.Activities.NavigationItems.TermsConditionsActivity;
import com.evratia.fin_and_rib.Activities.Profile.ProfileActivity;
import com.evratia.fin_and_rib.Activities.UserLogins.ChangePasswordActivity;
import com.evratia.fin_and_rib.Activities.UserLogins.LoginActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.CommonPackages.FilePathVariables;
import com.evratia.fin_and_rib.Fragment.HomeFragment;
import com.evratia.fin_and_rib.R;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Both fields point at this instance, so anonymous listeners can reach the activity where
     * `this` would mean the listener.
     */
    Context context = this;
    Activity activity = this;

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Static, so every HomeActivity instance shares one CommonFunctions object.
     */
    private static CommonFunctions commonFunctions = new CommonFunctions();
    /**
     * Public static and rebuilt on each initialWorks run, so it holds the FilePathVariables made
     * by the most recently created HomeActivity; detectUserProfileImage reads it.
     */
    public static FilePathVariables file_path_variables;

    View toastView, toastErrorView;
    AlertDialog.Builder alert_dialog_builder;
    AlertDialog alert_dialog;

    /**
     * Filled by detectUserProfileImage: the absolute path of the captured profile image, and
     * whether that file decoded into a bitmap.
     */
    String profile_image_path = null;
    boolean is_saved_profile_img_exists = false;

    DrawerLayout dl_main_container;
    NavigationView nav_view;
    Menu menuNav;
    View header;
    /**
     * Menu items are looked up once in viewInitialization so initialWorks can show or hide the
     * account items for the current login state.
     */
    MenuItem nav_home,nav_my_orders, nav_change_password, nav_about_us, nav_faq, nav_support, nav_terms_condition, nav_logout, nav_version_num,nav_my_profile;

    ImageView iv_navigation_icon;
    TextView tv_customer_name,tv_customer_mobile,tv_badge_for_added;
    LinearLayout ll_no_login_container,ll_login_container;
    ImageView iv_profile_img;
    RelativeLayout rl_added_cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before viewInitialization, whose findViewById calls search it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);

        viewInitialization();
        initialWorks();
        setOnClickListeners();
        checkAddedCartSharedPreferences();
    }

    private void viewInitialization() {
        dl_main_container = (DrawerLayout) findViewById(R.id.dl_main_container);
        iv_navigation_icon = (ImageView) findViewById(R.id.iv_navigation_icon);
        rl_added_cart = (RelativeLayout) findViewById(R.id.rl_added_cart);
        nav_view = (NavigationView) findViewById(R.id.nav_view);
        // The drawer header at index 0 holds both the logged-in and logged-out containers, so
        // their children are found inside the header, not the activity layout.
        header = nav_view.getHeaderView(0);

        menuNav = nav_view.getMenu();

        ll_no_login_container = (LinearLayout) header.findViewById(R.id.ll_no_login_container);
        ll_login_container = (LinearLayout) header.findViewById(R.id.ll_login_container);
        iv_profile_img = (ImageView) header.findViewById(R.id.iv_profile_img);
        tv_customer_name = (TextView) header.findViewById(R.id.tv_customer_name);
        tv_customer_mobile = (TextView) header.findViewById(R.id.tv_customer_mobile);
        // The badge sits in the activity layout beside the cart icon, not in the drawer header.
        tv_badge_for_added = (TextView) findViewById(R.id.tv_badge_for_added);

         nav_home = menuNav.findItem(R.id.nav_home);
        nav_my_orders = menuNav.findItem(R.id.nav_my_orders);
        nav_change_password = menuNav.findItem(R.id.nav_change_password);
        nav_about_us = menuNav.findItem(R.id.nav_about_us);
        nav_faq = menuNav.findItem(R.id.nav_faq);
        nav_terms_condition = menuNav.findItem(R.id.nav_terms_condition);

        nav_my_profile = menuNav.findItem(R.id.nav_my_profile);
        nav_support = menuNav.findItem(R.id.nav_support);
        nav_terms_condition = menuNav.findItem(R.id.nav_terms_condition);
        nav_logout = menuNav.findItem(R.id.nav_logout);
        nav_version_num = menuNav.findItem(R.id.nav_version_num);
    }

    private void initialWorks() {
        // Stores "[]" when the cart preference is missing, so every later new JSONArray(...) on it
        // has text to parse. Values that are present are left as they are.
        if (commonFunctions.get_shared_pref_str_func(context,"sp_added_cart_products") == null) {
            commonFunctions.set_shared_pref_str_func(context, "sp_added_cart_products", new JSONArray().toString());
        }
        // Must run before detectUserProfileImage, which dereferences this field.
        file_path_variables = new FilePathVariables(context);
        // Both toast layouts are inflated once and reused by every message shown from this screen.
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);
        // The home fragment is added to the back stack, but onBackPressed below never pops it.
        loadFragment(new HomeFragment());

        // The title is "V" followed by the stored version, e.g. "1.4" gives "V1.4".
        nav_version_num.setTitle("V"+ commonFunctions.get_shared_pref_str_func(context,"sp_version_number"));
        Log.e("LOGIN STATUS :",""+commonFunctions.get_shared_pref_boolean_func(context,"sp_login_status"));

        // A true login flag counts only if an fcm id is also stored. Without the id, the flag is
        // reset to false and the login screen opens, and neither branch below sets the header or
        // menu visibility.
        if(commonFunctions.get_shared_pref_boolean_func(context,"sp_login_status")){
            if(commonFunctions.get_shared_pref_str_func(HomeActivity.this,"sp_fcm_id")==null){
                commonFunctions.set_shared_pref_boolean_func(context,"sp_login_status",false);
                startActivity(new Intent(context,LoginActivity.class));
            }else{
                // Logged in: shows the name and phone header, shows the four account items, and
                // fills the name and phone from preferences.
                ll_login_container.setVisibility(View.VISIBLE);
                ll_no_login_container.setVisibility(View.GONE);

                nav_my_profile.setVisible(true);
                nav_logout.setVisible(true);
                nav_my_orders.setVisible(true);
                nav_change_password.setVisible(true);
                Log.e(TAG,"LOGIN TRUE");
                tv_customer_name.setText(commonFunctions.get_shared_pref_str_func(HomeActivity.this,"sp_user_name"));
                tv_customer_mobile.setText(commonFunctions.get_shared_pref_str_func(HomeActivity.this,"sp_phone_number"));
            }
        }else{
            // Logged out: shows the tap-to-login header and hides the profile, orders,
            // change-password and logout items.
            ll_login_container.setVisibility(View.GONE);
            ll_no_login_container.setVisibility(View.VISIBLE);

            nav_my_orders.setVisible(false);
            nav_logout.setVisible(false);
            nav_my_profile.setVisible(false);
            nav_change_password.setVisible(false);
            Log.e(TAG,"LOGIN FALSE");
        }
    }

    private void setOnClickListeners() {

        iv_navigation_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Toggles the drawer on the start edge, so one icon both opens and closes it.
                    if (dl_main_container.isDrawerOpen(GravityCompat.START)) {
                        dl_main_container.closeDrawer(GravityCompat.START);
                    } else {
                        dl_main_container.openDrawer(GravityCompat.START);
                    }
                }
        });


        ll_no_login_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes "case_home" under "from" before opening the login screen. The cart and
                // change-password launches do the same, and the product list writes
                // "case_products_list".
                commonFunctions.set_shared_pref_str_func(HomeActivity.this,"from","case_home");
                startActivity(new Intent(context,LoginActivity.class));
            }
        });

        rl_added_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The stored cart is parsed on each tap. Only a non-empty array opens the
                    // cart. An empty array shows the error toast, and a parse failure is only
                    // printed, with nothing shown.
                    if(new JSONArray(commonFunctions.get_shared_pref_str_func(HomeActivity.this,"sp_added_cart_products")).length()>0){
                        commonFunctions.set_shared_pref_str_func(HomeActivity.this,"from","case_home");
                        startActivity(new Intent(context,AddedCartActivity.class));
                    }else{
                        commonFunctions.set_custom_toast_msg(HomeActivity.this,"Your Cart is Empty",toastErrorView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Drawer item taps are routed to this activity's onNavigationItemSelected.
        nav_view.setNavigationItemSelectedListener(this);
    }

    private void loadFragment(Fragment fragment) {
        // A null fragment is ignored. Otherwise it replaces whatever is in frame_layout, and any
        // exception from the transaction is printed and swallowed.
        if (fragment != null) {
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).addToBackStack(null).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the captured profile photo into the header image. It recompresses the photo in memory
     * as a JPEG at quality 25 of 100 and decodes that again, so the header shows a reduced-quality
     * copy while the file itself is left unchanged.
     */
    public void detectUserProfileImage() {
        if (file_path_variables.captured_camera_profile_image.exists()) {
            profile_image_path = file_path_variables.captured_camera_profile_image.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(profile_image_path);
            // An empty or broken file decodes to null and counts as no saved image.
            if (bitmap == null) {
                is_saved_profile_img_exists = false;
                return;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream);
            Bitmap bitmap_from_byte = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));

            iv_profile_img.setImageBitmap(bitmap_from_byte);
            is_saved_profile_img_exists = true;
        } else {
            is_saved_profile_img_exists = false;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.nav_home:{
                startActivity(new Intent(context,HomeActivity.class));
                break;
            }
            case R.id.nav_about_us:{
                startActivity(new Intent(context, AboutUsActivity.class));
                break;
            }
            case R.id.nav_change_password:{
                commonFunctions.set_shared_pref_str_func(HomeActivity.this,"from","case_home");
                startActivity(new Intent(context,ChangePasswordActivity.class));
                break;
            }
            case R.id.nav_faq:{
                startActivity(new Intent(context,FaqActivity.class));
                break;
            }
            case R.id.nav_support:{
                startActivity(new Intent(context,SupportActivity.class));
                break;
            }
            case R.id.nav_terms_condition:{
                startActivity(new Intent(context,TermsConditionsActivity.class));
                break;
            }
            case R.id.nav_logout:{
                generateAlertDialogBuilder("Logout","Sure to logout!");
                break;
            }
            case R.id.nav_my_orders:{
                startActivity(new Intent(context,MyOrderActivity.class));
                break;
            }
            case R.id.nav_my_profile:{
                startActivity(new Intent(context,ProfileActivity.class));
                break;
            }
        }
        return true;
    }


    private void generateAlertDialogBuilder(String title, String msg) {
        // The builder and dialog are kept in fields so the button listeners can dismiss
        // alert_dialog. Because the dialog cannot be cancelled, only a button closes it.
        alert_dialog_builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alert_dialog_builder.setTitle(title);
        alert_dialog_builder.setMessage(msg);
        alert_dialog_builder.setCancelable(false);
        alert_dialog_builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes: clears the login flag, resets the saved delivery addresses to "[]" and
                // clears the fcm id. The restarted HomeActivity then takes the logged-out branch
                // of initialWorks. The cart preference is kept, and this instance is not finished.
                commonFunctions.set_shared_pref_boolean_func(context, "sp_login_status", false);
                commonFunctions.set_shared_pref_str_func(context, "sp_delivery_address_list_arr",""+new JSONArray());
                commonFunctions.set_shared_pref_str_func(HomeActivity.this,"sp_fcm_id",null);
                startActivity(new Intent(context, HomeActivity.class));
                commonFunctions.set_custom_toast_msg(context, "Logout Successfully", toastView);
            }
        });
        alert_dialog_builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining also starts a fresh HomeActivity in place of this one before dismissing.
                startActivity(new Intent(context, HomeActivity.class));
                finish();
                alert_dialog.dismiss();
            }
        });
        alert_dialog = alert_dialog_builder.create();
        alert_dialog.show();
    }

    /**
     * Runs once at creation. A parse failure is printed and leaves the badge as the layout defines
     * it.
     */
    private void checkAddedCartSharedPreferences() {
        try {
            JSONArray added_cart_list_arr = new JSONArray(commonFunctions.get_shared_pref_str_func(context,"sp_added_cart_products"));
            changeAddedCartBadge(added_cart_list_arr.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so other code can push a new count. Zero hides the badge; a count of 3 shows it with
     * the text "3".
     */
    public void changeAddedCartBadge(int added_cart_list_length) {
        Log.e("added_cart_list_length ",""+added_cart_list_length);
        if (added_cart_list_length == 0) {
            tv_badge_for_added.setVisibility(View.GONE);
        } else {
            tv_badge_for_added.setVisibility(View.VISIBLE);
            tv_badge_for_added.setText(String.valueOf(added_cart_list_length));
        }
    }
    @Override
    public void onBackPressed() {

        // Back never pops the fragment back stack, because super is not called; it asks whether to
        // exit instead.
        alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setTitle("Exit");
        alert_dialog_builder.setMessage("Sure to exit!");
        alert_dialog_builder.setCancelable(false);
        // The button labelled "No" is registered as the positive button and only dismisses the
        // dialog; the one labelled "Yes" is the negative button and ends the app.
        alert_dialog_builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert_dialog.dismiss();
            }
        });
        alert_dialog_builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On API 16 and above, finishAffinity closes every activity in this task with the
                // same affinity. finish then closes this one on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
                finish();
            }
        });
        alert_dialog = alert_dialog_builder.create();
        alert_dialog.show();
    }
}
