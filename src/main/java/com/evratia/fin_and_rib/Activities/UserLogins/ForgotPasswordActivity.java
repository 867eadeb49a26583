/*
 * Lets a user ask for a password reset by mobile number. The reset button checks the entered
 * number, hides the keyboard, shows a loading dialog and calls callForgotPassService, which sends
 * the number through ApiService.forgotPassUser. On a "success" status it stores the number and a
 * "from" marker of "case_forgot_password", then opens OtpVerifyActivity. Every outcome, including
 * no network, dismisses the dialog and shows a custom toast view. The back arrow and the back
 * button both start LoginActivity.
 */
package com.evratia.fin_and_rib.Activities.UserLogins;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.UserModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous listeners and Retrofit callbacks can build intents,
     * dialogs and toasts, where a bare this would be the listener.
     */
    Context context = this;

    EditText et_phone_number;
    /**
     * Assigned on each reset click and read later by callForgotPassService and its response
     * callback, so it must be set before the request starts.
     */
    String mobile_no;
    RelativeLayout rl_back_arrow;

    /**
     * Inflated once in initViews and reused for every toast: toastView for success, toastErrorView
     * for errors.
     */
    View toastView, toastErrorView;

    Button btn_reset_pass;
    CommonFunctions commonFunctions = new CommonFunctions();
    /**
     * Replaced with the dialog returned by set_loading_progress_func before each request, so the
     * callbacks dismiss the dialog that is actually showing.
     */
    ProgressDialog progress_dialog;

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_pass);

        // viewInitialization must follow setContentView so findViewById finds the views, and
        // setOnClickListeners needs those views to be non-null.
        initViews();
        viewInitialization();
        setOnClickListeners();

    }

    private void initViews() {

        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast,null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error,null);
        progress_dialog = new ProgressDialog(context);

    }

    private void viewInitialization() {

        et_phone_number = findViewById(R.id.et_phone_number);
        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        btn_reset_pass = findViewById(R.id.btn_reset_pass);

    }

    private void setOnClickListeners() {

        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, LoginActivity.class));
            }
        });

        btn_reset_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mobile_no = et_phone_number.getText().toString();

                // Length is counted in characters with no digit check: 9 characters fail, 10 to 13
                // pass, 14 fail. Only the first failing check sets an error.
                if (mobile_no.isEmpty()) {
                    et_phone_number.setError("Please enter your mobile number");
                    et_phone_number.requestFocus();
                } else if (mobile_no.length() < 10 || mobile_no.length() > 13) {
                    et_phone_number.setError("Mobile number must be 10 to 13 numbers");
                    et_phone_number.requestFocus();
                } else {
                    hideKeyboard();
                    // The dialog is shown before the network check, so callForgotPassService
                    // dismisses it on every path, including the offline branch.
                    progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
                    callForgotPassService();
                }

            }
        });

    }

    private void callForgotPassService() {

        UserModel userModel = new UserModel();

        userModel.setMobile_num(mobile_no);

        if (commonFunctions.check_net_connectivity_func(context)) {

            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://store.example/index.php/");
            Call<APIResponse<UserModel>> forgot_pass_call = service.forgotPassUser(userModel);

            forgot_pass_call.enqueue(new Callback<APIResponse<UserModel>>() {
                @Override
                public void onResponse(Call<APIResponse<UserModel>> call, Response<APIResponse<UserModel>> response) {
                    if (response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        // Only the exact status "success" counts. Any other status shows a fixed
                        // invalid-number message instead of the server's text.
                        if (response.body().getStatus().equals("success")) {

                            commonFunctions.set_shared_pref_str_func(context, "sp_phone_number", mobile_no);
                            commonFunctions.set_custom_toast_msg(context, response.body().getResult().getMessage(), toastView);
                            // LoginActivity's switches on "from" do not match
                            // "case_forgot_password", so while this value is stored they take
                            // their default branch to HomeActivity.
                            commonFunctions.set_shared_pref_str_func(context, "from", "case_forgot_password");

                            startActivity(new Intent(context, OtpVerifyActivity.class));
                        } else{
                            commonFunctions.set_custom_toast_msg(context, "Invalid Mobile No! Pls Try Again", toastErrorView);
                        }
                    }
                    else {
                        // Reached for a non-2xx HTTP status. onFailure below covers network or
                        // conversion errors.
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        commonFunctions.set_custom_toast_msg(context, "Sorry some error occurred please try again", toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<UserModel>> call, Throwable t) {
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
     * Does nothing when no view has focus, because getCurrentFocus returns null.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Starts LoginActivity without calling super, so this activity is not finished by the back
     * press.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context,LoginActivity.class));
    }

}
