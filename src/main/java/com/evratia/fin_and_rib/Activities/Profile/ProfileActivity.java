/*
 * Lets a logged-in user view and edit their first name, last name, mobile number and email, then
 * sends the changes to a remote profile-update service. onCreate binds the views, prefills them
 * from shared preferences and wires the click handlers. The update button runs a chain of checks
 * and, only when all of them pass, shows a loading dialog and calls the service. On a "success"
 * status the new values are written back to shared preferences, both as a one-element JSON array
 * and as separate keys, and the home screen opens. The last submitted values sit in fields so the
 * asynchronous callback can read them after validation.
 */
package com.evratia.fin_and_rib.Activities.Profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.UserModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Both references point at this activity and are used inside anonymous listeners and
     * callbacks, where "this" would be the listener.
     */
    Context context = this;
    Activity activity = this;

    RelativeLayout rl_back_arrow;
    EditText et_first_name, et_last_name, et_telephone, et_email;
    Button btn_update;
    private static final String TAG = ProfileActivity.class.getSimpleName();
    CommonFunctions commonFunctions = new CommonFunctions();

    /**
     * Created in initialWorks, then replaced by the dialog that set_loading_progress_func returns
     * just before the service call.
     */
    ProgressDialog progress_dialog;
    Pattern email_pattern, pattern_only_alphabets;
    View toastView, toastErrorView;
    /**
     * Filled from the inputs on each update click and read later by callProfileUpdateService and
     * its callback.
     */
    String first_name, last_name, mobile_no, email;

    /**
     * Holds at most the single profile object put at index 0 after a successful update.
     */
    JSONArray ja_profile_details = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before viewInitialization, because findViewById searches the
        // content view.
        setContentView(R.layout.profile_new);

        // viewInitialization must run first, because initialWorks writes text into the EditTexts
        // and clickListenersfunc attaches handlers to the views.
        viewInitialization();
        initialWorks();
        clickListenersfunc();
    }

    private void initialWorks() {
        progress_dialog = new ProgressDialog(context);
        email_pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\." + "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z" + "A-Z]{2,7}$");
        // Only letters and spaces pass, so "Anne Marie" matches while "Anne-Marie" or "Ann3" fail.
        pattern_only_alphabets = Pattern.compile("^[a-zA-Z ]+$");
        //set the Layout of toastView
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        // This error layout is used for every failure toast on this screen.
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);

        // Prefill happens only when the login flag is set; otherwise the fields keep whatever the
        // layout gives them.
        if (commonFunctions.get_shared_pref_boolean_func(context, "sp_login_status")) {
            Log.e("status :", commonFunctions.get_shared_pref_boolean_func(context, "sp_login_status") + "");
            // On the first visit the key is seeded with "[]" and nothing is filled this time. The
            // next visit takes the empty-array branch and reads the separate keys.
            if (commonFunctions.get_shared_pref_str_func(context, "sp_profile_details") == null) {
                //initialise the stored profile details with an empty json array
                commonFunctions.set_shared_pref_str_func(context, "sp_profile_details", new JSONArray().toString());
            } else {
                try {
                    // A non-empty array exists only after a successful update, so its first object
                    // has the four keys written in the callback.
                    if (new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_profile_details")).length() > 0) {
                        JSONArray ja_temp = new JSONArray(commonFunctions.get_shared_pref_str_func(context, "sp_profile_details"));
                        et_first_name.setText(ja_temp.getJSONObject(0).getString("first_name"));
                        et_last_name.setText(ja_temp.getJSONObject(0).getString("last_name"));
                        et_email.setText(ja_temp.getJSONObject(0).getString("email"));
                        et_telephone.setText(ja_temp.getJSONObject(0).getString("mobile_number"));

                    } else {
                        // Fallback for an empty stored array: each field is filled from its own
                        // preference key.
                        Log.e("et_first_name :", commonFunctions.get_shared_pref_str_func(context, "sp_first_name"));
                        Log.e("et_last_name :", commonFunctions.get_shared_pref_str_func(context, "sp_last_name"));
                        Log.e("et_email :", commonFunctions.get_shared_pref_str_func(context, "sp_customer_email_id"));
                        Log.e("et_telephone :", commonFunctions.get_shared_pref_str_func(context, "sp_phone_number"));
                        et_first_name.setText(commonFunctions.get_shared_pref_str_func(context, "sp_first_name"));
                        et_last_name.setText(commonFunctions.get_shared_pref_str_func(context, "sp_last_name"));
                        et_email.setText(commonFunctions.get_shared_pref_str_func(context, "sp_customer_email_id"));
                        et_telephone.setText(commonFunctions.get_shared_pref_str_func(context, "sp_phone_number"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void viewInitialization() {
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        et_first_name = findViewById(R.id.et_first_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_telephone = findViewById(R.id.et_mobile_number);
        et_email = findViewById(R.id.et_email);
        btn_update = findViewById(R.id.btn_update);
    }

    private void clickListenersfunc() {


        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home screen instead of finishing this one.
                startActivity(new Intent(context, HomeActivity.class));
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw text is captured into fields, so the service request and the saved copy
                // use exactly what was validated.
                first_name = et_first_name.getText().toString();
                last_name = et_last_name.getText().toString();
                mobile_no = et_telephone.getText().toString();
                email = et_email.getText().toString();

                Matcher matcher_only_alphabetic_first_name = pattern_only_alphabets.matcher(et_first_name.getText().toString());
                Matcher matcher_only_alphabet_last_name = pattern_only_alphabets.matcher(et_last_name.getText().toString());
                Matcher matcher_email = email_pattern.matcher(et_email.getText().toString());

                // Checks run in a fixed order and stop at the first failure. That failure's error
                // goes on the field and the field takes focus, so only one error shows per click.
                if (first_name.isEmpty()) {
                    et_first_name.setError("Please enter your first name");
                    et_first_name.requestFocus();
                } else if (!matcher_only_alphabetic_first_name.matches()) {
                    et_first_name.setError("First name must have only alphabets");
                    et_first_name.requestFocus();
                } else if (3 <= first_name.length() && first_name.length() <= 25) {
                    if (last_name.isEmpty()) {
                        et_last_name.setError("Please enter your last name");
                        et_last_name.requestFocus();
                    } else if (!matcher_only_alphabet_last_name.matches()) {
                        et_last_name.setError("Last name must have only alphabets");
                        et_last_name.requestFocus();
                    } else if (mobile_no.isEmpty()) {
                        et_telephone.setError("Please enter your mobile number");
                        et_telephone.requestFocus();
                    } else if (mobile_no.length() < 10 || mobile_no.length() > 13) {
                        et_telephone.setError("Mobile number must be 10 to 13 numbers");
                        et_telephone.requestFocus();
                    } else if (email.isEmpty()) {
                        et_email.setError("Please enter your email id");
                        et_email.requestFocus();
                    } else if (!matcher_email.matches()) {
                        et_email.setError("Invalid email id");
                        et_email.requestFocus();
                    } else {
                        //do update here
                        hideKeyboard();
                        // Hiding the keyboard first keeps the dialog and any later toast visible.
                        // Every branch of callProfileUpdateService cancels this dialog.
                        progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
                        callProfileUpdateService();
                    }
                } else {
                    et_first_name.setError("First name must have min 3 and max 25 characters");
                    et_first_name.requestFocus();
                }
            }
        });
    }

    private void callProfileUpdateService() {
        UserModel userModel = new UserModel();
        // The customer id comes from preferences, not from the form, so the request updates the
        // logged-in account.
        userModel.setCustomer_id(commonFunctions.get_shared_pref_str_func(context, "sp_customer_id"));
        userModel.setFirstname(first_name);
        userModel.setLastname(last_name);
        userModel.setTelephone(mobile_no);
        userModel.setEmail(email);

        // Without connectivity no request is made; the dialog is cancelled and a network toast is
        // shown.
        if (commonFunctions.check_net_connectivity_func(context)) {
            ApiService request = RetrofitServiceBuilder.getService(ApiService.class, "https://shop.example/index.php/");
            // enqueue runs the call off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure back on the main thread, so the callbacks can touch views
            // and dialogs.
            request.profileUpdate(userModel).enqueue(new Callback<APIResponse<UserModel>>() {
                @Override
                public void onResponse(Call<APIResponse<UserModel>> call, Response<APIResponse<UserModel>> response) {

                    // A non-2xx HTTP code goes to the else branch with a generic error; a 2xx
                    // reply is then judged by the status string in its body.
                    if (response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        String status = response.body().getStatus();
                        // Any status other than "success" shows the message the server put in the
                        // result.
                        if (status.equals("success")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("first_name", first_name);
                                jsonObject.put("last_name", last_name);
                                jsonObject.put("mobile_number", mobile_no);
                                jsonObject.put("email", email);

                                // This list starts empty for each activity instance. The entry
                                // goes at index 0, where the prefill reads it, so a later update
                                // from this screen replaces it.
                                ja_profile_details.put(0, jsonObject);
                                // The display name is stored as first name, a space, then last
                                // name, while phone and email keep their own keys.
                                commonFunctions.set_shared_pref_str_func(context, "sp_user_name", first_name + " " + last_name);
                                commonFunctions.set_shared_pref_str_func(context, "sp_phone_number", mobile_no);
                                commonFunctions.set_shared_pref_str_func(context, "sp_customer_email_id", email);
                                startActivity(new Intent(context, HomeActivity.class));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Saving the one-element array makes the next visit prefill from index
                            // 0 instead of the separate keys.
                            commonFunctions.set_shared_pref_str_func(context, "sp_profile_details", ja_profile_details.toString());
                        } else {
                            // Errors reported by the server are shown in the same error toast
                            // layout as local failures.
                            commonFunctions.set_custom_toast_msg(context, response.body().getResult().getMessage(), toastErrorView);
                        }
                    } else {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        commonFunctions.set_custom_toast_msg(context, "Sorry some error occurred please try again", toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<UserModel>> call, Throwable t) {
                    // Transport failures such as timeouts land here, so the dialog is dismissed
                    // and the user can try again.
                    commonFunctions.cancel_loading_progress_func(progress_dialog);
                    commonFunctions.set_custom_toast_msg(context, "Sorry some error occurred please try again", toastErrorView);
                }
            });
        } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context, "Network unavailable", toastErrorView);
        }
    }

    /**
     * helper to hide the keyboard
     */
    private void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus, and then there is no keyboard
        // window token to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity; it starts the home screen
        // like the back arrow does.
        startActivity(new Intent(context, HomeActivity.class));
    }
}
