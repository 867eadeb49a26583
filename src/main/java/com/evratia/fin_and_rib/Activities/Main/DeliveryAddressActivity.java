/*
 * Collects a delivery address in a form, checks it field by field, asks the server whether its
 * postcode is served, and then saves it as a new address or updates an existing one. When the
 * activity is launched with a "from" extra, intent extras prefill the form, the Update button
 * replaces Save, and the address id goes to shared preferences for the later update call. Save and
 * Update share one path: validation, then the postcode call, which on success hands off to the add
 * or update call, with the progress dialog swapped at each step. Location runs alongside: once the
 * Google API client connects and permission is held, periodic fixes arrive, and after a tap on the
 * location picker the next fix is reverse-geocoded into the address fields.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.CheckoutModel;
import com.evratia.fin_and_rib.api.model.DeliveryAddressModel;
import com.evratia.fin_and_rib.api.services.ApiService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own location listener and API client callback target, so fixes and connection events
 * land on this instance. The string fields hold the form as read on the last Save or Update click
 * until the network calls have used it.
 */
public class DeliveryAddressActivity extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    Context context = this;
    public static CommonFunctions commonFunctions = new CommonFunctions();
    RelativeLayout rl_back_arrow, rl_select_location_container, rl_loading_progress_bar;
    LinearLayout ll_back;
    Button btn_clear, btn_update, btn_save;
    EditText et_first_name, et_last_name, et_plat_no, et_address_1, et_address_2, et_city, et_state, et_pincode, et_country, et_landmark;
    /**
     * Snapshot of the form taken on each Save or Update click. The add and update calls read these
     * strings rather than the EditTexts, so edits made while a request is in flight do not reach
     * the server.
     */
    String first_name, last_name, plat_no, delivery_address, landmark, address_1, address_2, city, state, pincode, country;
    private AlertDialog alertDialog;
    int count = 0;
    private Location mylocation;
    private GoogleApiClient googleApiClient;
    /**
     * Request codes: 2 tags the fine-location request from checkPermissions, and 1 tags the
     * location-settings resolution that onActivityResult watches for.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2, REQUEST_CHECK_SETTINGS_GPS=1;
    boolean select_location;
    Intent intent;
    String from = null;
    /**
     * Letters and spaces only, at least one character long. It is compiled once in initialWorks
     * and reused by both click handlers.
     */
    Pattern pattern_only_alphabets;
    /**
     * Reassigned at each step of a save or update, so it refers to the dialog that the next
     * callback must cancel.
     */
    ProgressDialog progress_dialog;
    View toastView, toastErrorView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address);
        // Order matters: initialWorks writes into views that viewInitializations has just looked
        // up, and listenersContainer then creates the API client and the clear dialog.
        viewInitializations();
        initialWorks();
        listenersContainer();
    }

    private void viewInitializations() {
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        btn_clear = findViewById(R.id.btn_clear);
        btn_save = findViewById(R.id.btn_save);
        btn_update = findViewById(R.id.btn_update);
        rl_select_location_container = findViewById(R.id.rl_select_location_container);
        rl_loading_progress_bar = findViewById(R.id.rl_loading_progress_bar);
        et_first_name = findViewById(R.id.et_first_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_plat_no = findViewById(R.id.et_plat_no);
        et_address_1 = findViewById(R.id.et_address_1);
        et_address_2 = findViewById(R.id.et_address_2);
        et_city = findViewById(R.id.et_city);
        et_state = findViewById(R.id.et_state);
        et_pincode = findViewById(R.id.et_pincode);
        et_country = findViewById(R.id.et_country);
        et_landmark = findViewById(R.id.et_landmark);
    }

    /**
     * Wires every control. Save and Update run the same ordered checks and differ only in the mode
     * string passed to the postcode call. The Google API client and the clear dialog are also
     * created here, so neither exists before onCreate reaches this method.
     */
    private void listenersContainer() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Take a fresh copy of every field before validating; the later network calls send
                // these values.
                first_name = et_first_name.getText().toString();
                last_name = et_last_name.getText().toString();
                address_1 = et_address_1.getText().toString();
                address_2 = et_address_2.getText().toString();
                city = et_city.getText().toString();
                state = et_state.getText().toString();
                pincode = et_pincode.getText().toString();
                country = et_country.getText().toString();
                plat_no = et_plat_no.getText().toString();
                landmark = et_landmark.getText().toString();

                // Both matchers are built up front, but each is consulted only after the empty
                // check before it has passed.
                Matcher first_name_matcher = pattern_only_alphabets.matcher(et_first_name.getText().toString());
                Matcher last_name_matcher = pattern_only_alphabets.matcher(et_last_name.getText().toString());
                // Checks run in a fixed order and stop at the first failure, which gets an inline
                // error and focus. Nothing is sent until every check passes.
                if (first_name.isEmpty()) {
                    et_first_name.setError("Please enter your first name");
                    et_first_name.requestFocus();
                }
                else if (!first_name_matcher.matches()) {
                    et_first_name.setError("First name must have only alphabets");
                    et_first_name.requestFocus();
                } else if (!(3 <= first_name.length() && first_name.length() <= 25)) {
                    et_first_name.setError("First name must have min 3 and max 25 characters");
                    et_first_name.requestFocus();
                } else if (last_name.isEmpty()) {
                    et_last_name.setError("Please enter your last name");
                    et_last_name.requestFocus();
                } else if (!last_name_matcher.matches()) {
                    et_last_name.setError("Last name must have only alphabets");
                    et_last_name.requestFocus();
                } else if (plat_no.isEmpty()) {
                    et_plat_no.setError("Please enter your Plat Number");
                    et_plat_no.requestFocus();
                } else if (address_1.isEmpty()) {
                    et_address_1.setError("Please enter your Street address");
                    et_address_1.requestFocus();
                } else if (address_2.isEmpty()) {
                    et_address_2.setError("Please enter your area");
                    et_address_2.requestFocus();
                } else if (city.isEmpty()) {
                    et_city.setError("Please enter your city");
                    et_city.requestFocus();
                } else if (!city.matches("^[a-zA-Z ]+$")) {
                    et_city.setError("City must have only alphabets");
                    et_city.requestFocus();
                } else if (state.isEmpty()) {
                    et_state.setError("Please enter your state");
                    et_state.requestFocus();
                } else if (!state.matches("^[a-zA-Z ]+$")) {
                    et_state.setError("State must have only alphabets");
                    et_state.requestFocus();
                } else if (pincode.isEmpty()) {
                    et_pincode.setError("Please enter your postcode");
                    et_pincode.requestFocus();
                } else if (pincode.length() != 6) {
                    et_pincode.setError("Postcode must be 6 numbers");
                    et_pincode.requestFocus();
                } else if (country.isEmpty()) {
                    et_country.setError("Please enter your country");
                    et_country.requestFocus();
                } else if (landmark.isEmpty()) {
                    et_landmark.setError("Please enter your Landmark");
                    et_landmark.requestFocus();
                } else {
                    // The keyboard is hidden and a progress dialog shown before the asynchronous
                    // postcode check; that dialog is cancelled in the postcode callback.
                    hideKeyboard();
                    progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
                    // "Save" routes to the add call once the server accepts the postcode.
                    callPincodeAvailabilityService("Save", pincode);
                }
            }
        });
        // Same checks and messages as Save, in the same order; keep the two handlers in step when
        // changing either.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                first_name = et_first_name.getText().toString();
                last_name = et_last_name.getText().toString();
                plat_no = et_plat_no.getText().toString();
                address_1 = et_address_1.getText().toString();
                address_2 = et_address_2.getText().toString();
                city = et_city.getText().toString();
                state = et_state.getText().toString();
                pincode = et_pincode.getText().toString();
                country = et_country.getText().toString();
                landmark = et_landmark.getText().toString();

                Matcher first_name_matcher = pattern_only_alphabets.matcher(et_first_name.getText().toString());
                Matcher last_name_matcher = pattern_only_alphabets.matcher(et_last_name.getText().toString());
                if (first_name.isEmpty()) {
                    et_first_name.setError("Please enter your first name");
                    et_first_name.requestFocus();
                } else if (!first_name_matcher.matches()) {
                    et_first_name.setError("First name must have only alphabets");
                    et_first_name.requestFocus();
                } else if (!(3 <= first_name.length() && first_name.length() <= 25)) {
                    et_first_name.setError("First name must have min 3 and max 25 characters");
                    et_first_name.requestFocus();
                } else if (last_name.isEmpty()) {
                    et_last_name.setError("Please enter your last name");
                    et_last_name.requestFocus();
                } else if (!last_name_matcher.matches()) {
                    et_last_name.setError("Last name must have only alphabets");
                    et_last_name.requestFocus();
                } else if (plat_no.isEmpty()) {
                    et_plat_no.setError("Please enter your Plat Number");
                    et_plat_no.requestFocus();
                } else if (address_1.isEmpty()) {
                    et_address_1.setError("Please enter your Street address");
                    et_address_1.requestFocus();
                } else if (address_2.isEmpty()) {
                    et_address_2.setError("Please enter your area");
                    et_address_2.requestFocus();
                } else if (city.isEmpty()) {
                    et_city.setError("Please enter your city");
                    et_city.requestFocus();
                } else if (!city.matches("^[a-zA-Z ]+$")) {
                    et_city.setError("City must have only alphabets");
                    et_city.requestFocus();
                } else if (state.isEmpty()) {
                    et_state.setError("Please enter your state");
                    et_state.requestFocus();
                } else if (!state.matches("^[a-zA-Z ]+$")) {
                    et_state.setError("State must have only alphabets");
                    et_state.requestFocus();
                } else if (pincode.isEmpty()) {
                    et_pincode.setError("Please enter your postcode");
                    et_pincode.requestFocus();
                } else if (pincode.length() != 6) {
                    et_pincode.setError("Postcode must be 6 numbers");
                    et_pincode.requestFocus();
                } else if (country.isEmpty()) {
                    et_country.setError("Please enter your country");
                    et_country.requestFocus();
                } else if (landmark.isEmpty()) {
                    et_landmark.setError("Please enter your Landmark");
                    et_landmark.requestFocus();
                } else {
                    hideKeyboard();
                    progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
                    // "Update" routes to the update call, which sends the address id stored by
                    // initialWorks.
                    callPincodeAvailabilityService("Update", pincode);
                }
            }
        });

        // The client connects here, and its onConnected callback starts the permission and
        // location chain whether or not the picker has been tapped.
        setUpGClient();

        rl_select_location_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on every tap, even when the network or permission check below stops the
                // pick.
                select_location = true;
                if (commonFunctions.check_net_connectivity_func(context)) {
                    // Permission is requested only when neither fine nor coarse is held. In that
                    // case the container stays enabled, so a later fix does not fill the form and
                    // the user must tap again after granting.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DeliveryAddressActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                    } else {
                        // A disabled container marks a pending location pick; onLocationChanged fills the form and re-enables it
                        rl_loading_progress_bar.setVisibility(View.VISIBLE);
                        rl_select_location_container.setEnabled(false);
                    }
                } else {
                    commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastView);
                }

            }
        });

        // Built once here and shown on every Clear tap.
        generateAlertDialogBuilder("Clear", "Sure to Clear!");
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.show();
            }
        });
        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToDesiredPage();
            }
        });
    }

    /**
     * enableAutoManage ties the client's connection to this activity's lifecycle, using client id
     * 0 and this activity as the failure listener. connect() starts the first connection at once.
     */
    private void setUpGClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    private void initialWorks() {
        // Two toast layouts are inflated once and passed to the custom toasts below;
        // toastErrorView backs the failure messages.
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        toastErrorView =  getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);
        select_location = false;
        pattern_only_alphabets = Pattern.compile("^[a-zA-Z ]+$");
        progress_dialog = new ProgressDialog(context);
        // Asks for location permission up front when neither level is held; the answer goes to
        // onRequestPermissionsResult, like every other request here.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(DeliveryAddressActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
        // Opened with an existing address: prefill the form and switch to update mode
        if (getIntent().getStringExtra("from") != null){
            intent = getIntent();
            Log.e("first name", intent.getStringExtra("first_name"));
            Log.e("LAST_NAME", intent.getStringExtra("last_name"));
            Log.e("PLAT_NO", intent.getStringExtra("plat_no"));
            Log.e("ADDRESS_1", intent.getStringExtra("address_1"));
            Log.e("ADDRESS_2", intent.getStringExtra("address_2"));
            Log.e("city", intent.getStringExtra("city"));
            Log.e("state", intent.getStringExtra("state"));
            Log.e("post_code", intent.getStringExtra("post_code"));
            Log.e("country", intent.getStringExtra("country"));
            Log.e("landmark", intent.getStringExtra("landmark"));
            // The address id is kept in shared preferences, where callDeliveryAddressUpdateService
            // reads it back.
            commonFunctions.set_shared_pref_str_func(context, "sp_address_id",intent.getStringExtra("address_id"));
            et_first_name.setText(intent.getStringExtra("first_name"));
            et_last_name.setText(intent.getStringExtra("last_name"));
            et_plat_no.setText(intent.getStringExtra("plat_no"));
            et_address_1.setText(intent.getStringExtra("address_1"));
            et_address_2.setText(intent.getStringExtra("address_2"));
            et_city.setText(intent.getStringExtra("city"));
            et_state.setText(intent.getStringExtra("state"));
            // The postcode arrives under the key post_code, while the other keys match the field
            // names.
            et_pincode.setText(intent.getStringExtra("post_code"));
            et_country.setText(intent.getStringExtra("country"));
            et_landmark.setText(intent.getStringExtra("landmark"));
            // Exactly one of Save and Update is visible, so only one of the two click handlers can
            // run on a given launch.
            btn_update.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.GONE);
        } else {
            btn_update.setVisibility(View.GONE);
            btn_save.setVisibility(View.VISIBLE);
        }
        // The location spinner stays hidden until the user taps the picker.
        rl_loading_progress_bar.setVisibility(View.GONE);
    }
    /**
     * Asks the server whether the postcode is served, then forwards to the add or update call
     * according to from. A rejected postcode, a failed HTTP status, a network error and a lack of
     * connectivity each cancel the dialog and show a toast without saving anything.
     */
    private void callPincodeAvailabilityService(String from, String pincode) {
        CheckoutModel checkoutModel_Obj = new CheckoutModel();
        checkoutModel_Obj.setPincode(pincode);
        if (commonFunctions.check_net_connectivity_func(context)) {
            // A service is built for each call against the same base URL; this request carries
            // only the postcode.
            ApiService apiService = RetrofitServiceBuilder.getService(ApiService.class, "https://api.example/index.php/");
            apiService.picodeCheck(checkoutModel_Obj).enqueue(new Callback<APIResponse<CheckoutModel>>() {
                @Override
                public void onResponse(Call<APIResponse<CheckoutModel>> call, Response<APIResponse<CheckoutModel>> response) {
                    if (response.isSuccessful()) {
                        // The first dialog is cancelled before the status is read. On success a
                        // second one opens for the follow-up call: dialog A is shown on click,
                        // cancelled here, then B is shown and later cancelled by the add or update
                        // callback.
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getStatus().equals("success")) {
                            // The accepted postcode is kept in shared preferences under
                            // sp_available_pincode.
                            commonFunctions.set_shared_pref_str_func(context, "sp_available_pincode", pincode);
                            progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
                            // A mode string other than "Save" or "Update" leaves the second dialog
                            // open, because neither follow-up call runs to cancel it.
                            switch (from){
                                case "Save":
                                    callDeliveryAddressAddService();
                                    break;
                                case "Update":
                                    callDeliveryAddressUpdateService();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            commonFunctions.cancel_loading_progress_func(progress_dialog);
                            // The rejection shown to the user is the server's own message with "
                            // for this area" appended.
                            commonFunctions.set_custom_toast_msg(context, response.body().getResult().getMessage()+" for this area", toastErrorView);
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        commonFunctions.set_custom_toast_msg(context, "Sorry some error occurred please try again", toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<CheckoutModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    commonFunctions.set_custom_toast_msg(context, "Sorry some error occurred please try again", toastErrorView);
                }
            });
        } else {
            // With no connectivity nothing is sent, and the dialog opened by the click is
            // cancelled at once.
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
        }
    }

    /**
     * Builds the request from the click snapshot plus the customer id in shared preferences, and
     * posts it as a new address. It sets no address id, which is how it differs from the update
     * request. On success the user is sent to ChooseDeliveryAddress.
     */
    private void callDeliveryAddressAddService() {
        DeliveryAddressModel deliveryAddressModel_Obj = new DeliveryAddressModel();
        deliveryAddressModel_Obj.setCustomer_id(commonFunctions.get_shared_pref_str_func(context, "sp_customer_id"));
        deliveryAddressModel_Obj.setFirstname(first_name);
        deliveryAddressModel_Obj.setLastname(last_name);
        deliveryAddressModel_Obj.setPlat_no(plat_no);
        deliveryAddressModel_Obj.setLandmark(landmark);
        deliveryAddressModel_Obj.setAddress_1(address_1);
        deliveryAddressModel_Obj.setAddress_2(address_2);
        deliveryAddressModel_Obj.setCity(city);
        deliveryAddressModel_Obj.setState(state);
        deliveryAddressModel_Obj.setPostcode(pincode);
        deliveryAddressModel_Obj.setCountry(country);
        // Connectivity is checked again because it may have dropped since the postcode call.
        if (commonFunctions.check_net_connectivity_func(context)) {
            ApiService apiService = RetrofitServiceBuilder.getService(ApiService.class, "https://api.example/index.php/");
            apiService.deliveryAddressAdd(deliveryAddressModel_Obj).enqueue(new Callback<APIResponse<DeliveryAddressModel>>() {
                @Override
                public void onResponse(Call<APIResponse<DeliveryAddressModel>> call, Response<APIResponse<DeliveryAddressModel>> response) {
                    if (response.isSuccessful()) {
                        // The dialog is cancelled on any HTTP success before the status is read,
                        // so a refusal from the server only adds a plain toast.
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getStatus().equals("success")) {
                            commonFunctions.set_custom_toast_msg(context, "Delivery Address Saved Successfully", toastView);
                            // This activity is not finished, so it stays on the back stack beneath
                            // the address list.
                            startActivity(new Intent(context, ChooseDeliveryAddress.class));
                        } else {
                            // A status other than success shows the server's message, and the form
                            // stays open for edits.
                            Toast.makeText(context, "" + response.body().getResult().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<DeliveryAddressModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
        }
    }

    /**
     * Sends the same fields as the add call plus the address id from shared preferences. That id
     * is written only when the activity opens in update mode, which is also the only mode in which
     * the Update button is visible.
     */
    private void callDeliveryAddressUpdateService() {
        DeliveryAddressModel deliveryAddressModel_Obj = new DeliveryAddressModel();
        deliveryAddressModel_Obj.setCustomer_id(commonFunctions.get_shared_pref_str_func(context, "sp_customer_id"));
        deliveryAddressModel_Obj.setAddress_id(commonFunctions.get_shared_pref_str_func(context, "sp_address_id"));
        deliveryAddressModel_Obj.setFirstname(first_name);
        deliveryAddressModel_Obj.setLastname(last_name);
        deliveryAddressModel_Obj.setPlat_no(plat_no);
        deliveryAddressModel_Obj.setLandmark(landmark);
        deliveryAddressModel_Obj.setAddress_1(address_1);
        deliveryAddressModel_Obj.setAddress_2(address_2);
        deliveryAddressModel_Obj.setCity(city);
        deliveryAddressModel_Obj.setState(state);
        deliveryAddressModel_Obj.setPostcode(pincode);
        deliveryAddressModel_Obj.setCountry(country);
        if (commonFunctions.check_net_connectivity_func(context)) {
            ApiService apiService = RetrofitServiceBuilder.getService(ApiService.class, "https://api.example/index.php/");
            apiService.deliveryAddressUpdate(deliveryAddressModel_Obj).enqueue(new Callback<APIResponse<DeliveryAddressModel>>() {
                @Override
                public void onResponse(Call<APIResponse<DeliveryAddressModel>> call, Response<APIResponse<DeliveryAddressModel>> response) {
                    if (response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getStatus().equals("success")) {
                            // Unlike the add path, the success toast shows the server's message
                            // instead of a fixed text.
                            commonFunctions.set_custom_toast_msg(context, response.body().getResult().getMessage(), toastView);
                            startActivity(new Intent(context, ChooseDeliveryAddress.class));
                        } else {
                            Toast.makeText(context, "" + response.body().getResult().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<DeliveryAddressModel>> call, Throwable t) {
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    Toast.makeText(context, "Sorry some error occurred please try again", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
        }
    }

    /**
     * Builds the single confirmation dialog used by Clear. It cannot be cancelled, so only yes or
     * no closes it. Yes empties all ten fields but leaves the member strings and the stored ids
     * untouched, so update mode survives a clear.
     */
    private void generateAlertDialogBuilder(String title, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                et_first_name.setText("");
                et_last_name.setText("");
                et_plat_no.setText("");
                et_address_1.setText("");
                et_address_2.setText("");
                et_city.setText("");
                et_state.setText("");
                et_pincode.setText("");
                et_country.setText("");
                et_landmark.setText("");
            }
        });
        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
    }

    /**
     * Called for each fused fix, requested at a 3000 ms interval once getMyLocation has registered
     * this listener. Every fix is reverse-geocoded, but the form is filled only while the picker
     * container is disabled, meaning a pick is pending. Afterwards the spinner is hidden and the
     * container re-enabled, even when geocoding threw, so one fix ends the pick.
     */
    @Override
    public void onLocationChanged(Location location) {
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        String message = "Latitude: " + lat + "\n Longitude: " + lng;
        Log.e("locationText : ", message);

        mylocation = location;
        if (mylocation != null) {
            try {
                Geocoder gcd = new Geocoder(this, Locale.getDefault());
                // Asks for at most one result. An empty list makes get(0) throw, and that, like a
                // geocoder I/O failure, ends in the catch below with the form unchanged.
                List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                delivery_address = "" + addresses.get(0).getAddressLine(0);
                Log.e("delivery_address : ", delivery_address);
                Log.e("address2 : ", "" + addresses.get(0).getSubLocality());
                Log.e("city : ", "" + addresses.get(0).getLocality());
                Log.e("state : ", "" + addresses.get(0).getAdminArea());
                Log.e("pincode : ", "" + addresses.get(0).getPostalCode());
                Log.e("pincode : ", "" + addresses.get(0).getCountryName());
                Log.e("addresses : ", delivery_address);
                if (!rl_select_location_container.isEnabled()) {
                    // The part of the address line before the sub-locality serves as street when no thoroughfare is known
                    String[] separated = delivery_address.split(", " + addresses.get(0).getSubLocality());
                    // Example: the line "12 Park Street, Riverside, Springfield 560038" with
                    // sub-locality "Riverside" splits into "12 Park Street" and ", Springfield
                    // 560038". split reads its argument as a regular expression, and a null
                    // sub-locality makes the pattern ", null".
                    separated[0] = separated[0].trim();
                    Log.e("separated[0] : ", separated[0].trim());
                    // The address line may not hold the sub-locality, and then has no second part.
                    if (separated.length > 1) {
                        separated[1] = separated[1].trim();
                        Log.e("separated[1] : ", separated[1].trim());
                    }
                    // A known thoroughfare takes precedence over the split text. Otherwise the
                    // part before the sub-locality is used, or the whole line when the line does
                    // not contain the sub-locality.
                    if (addresses.get(0).getThoroughfare() == null) {
                        et_address_1.setText(separated[0].trim());
                    } else {
                        et_address_1.setText(addresses.get(0).getThoroughfare());
                    }
                    // Any geocoder getter may return null, which setText shows as an empty field,
                    // so a missing part surfaces as an empty-field error on Save.
                    et_address_2.setText(addresses.get(0).getSubLocality());
                    et_city.setText(addresses.get(0).getLocality());
                    et_state.setText(addresses.get(0).getAdminArea());
                    et_pincode.setText(addresses.get(0).getPostalCode());
                    et_country.setText(addresses.get(0).getCountryName());
                }
            } catch (Exception e) {
                Log.e("E : ", " Error : " + e.getMessage());
            }
            rl_loading_progress_bar.setVisibility(View.GONE);
            rl_select_location_container.setEnabled(true);
        }

    }

    /**
     * Does nothing when no view has focus; otherwise closes the soft keyboard for that view's
     * window.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Starts the address list without finishing this activity.
     */
    private void backToDesiredPage() {
        startActivity(new Intent(context, ChooseDeliveryAddress.class));
    }

    /**
     * super is not called, so Back never closes this screen; it opens ChooseDeliveryAddress, as
     * the arrow does.
     */
    @Override
    public void onBackPressed() {
        backToDesiredPage();
    }

    /**
     * First step of the location chain, run on every connection of the client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        checkPermissions();
    }

    /**
     * Only fine location is tested here. When it is missing, fine alone is requested with code 2,
     * even if coarse is already held, and getMyLocation waits for the permission result.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                // The answer arrives in onRequestPermissionsResult, which starts location if fine
                // or coarse location is granted.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            } else {
                Log.e("listPermissionsNeeded", "" + listPermissionsNeeded);
            }
        } else {
            getMyLocation();
        }
    }

    /**
     * Registers this activity for high-accuracy fixes and checks the device's location settings.
     * It needs a non-null, connected client and fine or coarse permission; a connected client
     * without permission does nothing. The null-client branch releases a pending pick so the
     * spinner does not stay up.
     */
    private void getMyLocation() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                int permissionLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionLocation == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The last known fix is only stored and does not fill the form; filling waits
                    // for onLocationChanged.
                    mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    LocationRequest locationRequest = new LocationRequest();
                    // Fixes every 3000 ms, with none accepted faster, at high accuracy.
                    locationRequest.setInterval(3000);
                    locationRequest.setFastestInterval(3000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                    // Asks for the settings prompt to be shown as required, so the user is offered
                    // no choice to never see it.
                    builder.setAlwaysShow(true);
                    // Updates are requested before the settings check, so they begin as soon as
                    // the device can supply fixes.
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                    PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                        @Override
                        public void onResult(LocationSettingsResult result) {
                            final Status status = result.getStatus();
                            Log.e("status.getStatusCode()", "" + status.getStatusCode());
                            // Codes other than these two are ignored.
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    if (ContextCompat.checkSelfPermission(DeliveryAddressActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                                            PackageManager.PERMISSION_GRANTED) {
                                        mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                    }
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // The user's answer in the system dialog returns to
                                        // onActivityResult with code 1; a failure to start the
                                        // dialog is ignored.
                                        status.startResolutionForResult(DeliveryAddressActivity.this, REQUEST_CHECK_SETTINGS_GPS);
                                    } catch (IntentSender.SendIntentException e) {
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        } else {
            rl_loading_progress_bar.setVisibility(View.GONE);
            rl_select_location_container.setEnabled(true);
        }
    }

    /**
     * Only the settings resolution is handled. Accepting re-runs getMyLocation, which registers
     * for updates again, and declining finishes this activity, leaving the form.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS_GPS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getMyLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code and grant results are ignored, so every permission request ends here.
        // Location starts when fine or coarse location is granted.
        int permissionLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionLocation == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getMyLocation still needs a connected client, so a grant that arrives before the
            // connection does nothing here, and onConnected starts the chain again.
            getMyLocation();
        }
    }
}
