/*
 * Signs a user in by mobile number, either by asking for an OTP or with a password. One button
 * serves both modes: its label, "Send OTP" or "Login", picks which checks and which request run.
 * tv_login_via_pass toggles that label, the password field's visibility and its own text. A
 * successful OTP request stores the number and opens OtpVerifyActivity. A successful password
 * login stores the returned customer fields and a login flag, clears the inputs, and opens
 * ChooseDeliveryAddress or HomeActivity depending on the stored "from" value. The same value
 * decides where backToPrevPage goes.
 */
package com.evratia.fin_and_rib.Activities.UserLogins;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evratia.fin_and_rib.Activities.Main.AddedCartActivity;
import com.evratia.fin_and_rib.Activities.Main.ChooseDeliveryAddress;
import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.Activities.Main.ProductDescriptionActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.UserModel;
import com.evratia.fin_and_rib.api.services.ApiService;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    Activity activity = this;
    /**
     * Used inside anonymous listeners and callbacks, where this would refer to the listener rather
     * than the activity.
     */
    Context context = this;

    RelativeLayout rl_back_arrow;
    TextInputLayout til_password;
    TextView tv_signup,tv_login_via_pass,tv_forgot_pass;
    /**
     * et_password is read only in password mode. In OTP mode its container til_password is hidden.
     */
    EditText et_phone_number, et_password;
    Button btn_send_otp;

    View toastView, toastErrorView;

    /**
     * Copied from the fields at click time and read later by the request methods and their
     * callbacks.
     */
    String mobile_no,password;
    /**
     * Replaced on each submit by the dialog from set_loading_progress_func, so each callback
     * dismisses the one currently shown.
     */
    ProgressDialog progress_dialog;

    CommonFunctions commonFunctions = new CommonFunctions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        // viewInitializations must run first. initialWorks sets visibility and text on
        // til_password, btn_send_otp and tv_login_via_pass, and would throw NullPointerException
        // if they were still null.
        viewInitializations();
        initialWorks();
        listenersContainer();

    }

    private void initialWorks() {

        progress_dialog = new ProgressDialog(context);

        // The screen starts in OTP mode. These exact strings are the mode state that the click
        // listeners compare, so changing one text without the matching comparisons breaks the mode
        // switch.
        til_password.setVisibility(View.GONE);

        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast,null);
        toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error,null);

        btn_send_otp.setText("Send OTP");
        tv_login_via_pass.setText("Login using Password");

    }

    private void viewInitializations() {

        rl_back_arrow = findViewById(R.id.rl_back_arrow);
        til_password = findViewById(R.id.til_password);
        tv_signup = findViewById(R.id.tv_signup);
        tv_forgot_pass = findViewById(R.id.tv_forgot_pass);
        tv_login_via_pass = findViewById(R.id.tv_login_via_pass);
        et_phone_number = findViewById(R.id.et_phone_number);
        et_password = findViewById(R.id.et_password);
        btn_send_otp = findViewById(R.id.btn_send_otp);

    }

    private void listenersContainer() {

        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,SignUpActivity.class));
            }
        });

        tv_forgot_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,ForgotPasswordActivity.class));
            }
        });

        tv_login_via_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle's own text is the mode. The first click shows the password field and
                // relabels the button "Login"; the next click restores OTP mode.
                if (tv_login_via_pass.getText().equals("Login using Password")) {
                    til_password.setVisibility(View.VISIBLE);
                    btn_send_otp.setText("Login");
                    tv_login_via_pass.setText("Login using OTP");
                } else {
                    til_password.setVisibility(View.GONE);
                    btn_send_otp.setText("Send OTP");
                    tv_login_via_pass.setText("Login using Password");
                }

            }
        });

        btn_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "Send OTP" means OTP mode. Any other label, which here is "Login", runs the
                // password checks.
                if (btn_send_otp.getText().equals("Send OTP")) {

                    mobile_no = et_phone_number.getText().toString();

                    // No digit check is made: "98765" (5 characters) fails, "9876543210" (10)
                    // passes, and 14 characters fail.
                    if (mobile_no.isEmpty()) {
                        et_phone_number.setError("Please enter your mobile number");
                        et_phone_number.requestFocus();
                    } else if (mobile_no.length() < 10 || mobile_no.length() > 13) {
                        et_phone_number.setError("Mobile number must be 10 to 13 numbers");
                        et_phone_number.requestFocus();
                    } else {
                        hideKeyboard();
                        // The dialog is shown before the request method runs, and that method
                        // dismisses it on every path, including no network.
                        progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
                        callSignInViaOtpService();
                    }

                } else {

                    mobile_no = et_phone_number.getText().toString();
                    password = et_password.getText().toString();

                    // Checks run in order: number empty, number length, password empty, password
                    // length. Only the first failure is flagged and focused.
                    if (mobile_no.isEmpty()) {
                        et_phone_number.setError("Please enter your mobile number");
                        et_phone_number.requestFocus();
                    } else if (mobile_no.length() < 10 || mobile_no.length() > 13) {
                        et_phone_number.setError("Mobile number must be 10 to 13 numbers");
                        et_phone_number.requestFocus();
                    } else if (password.isEmpty()) {
                        et_password.setError("Please enter your password");
                        et_password.requestFocus();
                    } else if (password.length() < 5) {
                        et_password.setError("Password length must be at least 5");
                        et_password.requestFocus();
                    } else {
                        hideKeyboard();
                        progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
                        callSignInService();
                    }

                }

            }
        });

        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backToPrevPage();

            }
        });

    }

    /**
     * Sends only the mobile number through loginViaOtp. On success it shows the server's message,
     * stores the number under "sp_phone_number" and starts OtpVerifyActivity. It leaves the stored
     * "from" value unchanged.
     */
    private void callSignInViaOtpService() {

        UserModel userModel = new UserModel();

        userModel.setMobile_num(mobile_no);

        if (commonFunctions.check_net_connectivity_func(context)) {

            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://store.example/index.php/");
            Call<APIResponse<UserModel>> login_call = service.loginViaOtp(userModel);

            login_call.enqueue(new Callback<APIResponse<UserModel>>() {
                @Override
                public void onResponse(Call<APIResponse<UserModel>> call, Response<APIResponse<UserModel>> response) {
                    if (response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getStatus().equals("success")) {

                            commonFunctions.set_custom_toast_msg(context, response.body().getResult().getMessage(), toastView);
                            commonFunctions.set_shared_pref_str_func(context, "sp_phone_number", mobile_no);

                            startActivity(new Intent(context,OtpVerifyActivity.class));

                        } else{
                            // Shows the server's own message. Concatenating with "" turns a null
                            // message into the text "null" instead of throwing.
                            commonFunctions.set_custom_toast_msg(context, ""+response.body().getResult().getMessage(), toastErrorView);
                        }
                    }
                    else {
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
     * Sends the number, the password, and the stored "sp_device_token" as the fcm id through
     * loginUser.
     */
    private void callSignInService() {

        UserModel userModel = new UserModel();

        userModel.setMobile_num(mobile_no);
        userModel.setPassword(password);
        userModel.setFcm_id(commonFunctions.get_shared_pref_str_func(context, "sp_device_token"));

        if (commonFunctions.check_net_connectivity_func(context)) {

            ApiService service = RetrofitServiceBuilder.getService(ApiService.class, "https://store.example/index.php/");
            Call<APIResponse<UserModel>> login_call = service.loginUser(userModel);

            login_call.enqueue(new Callback<APIResponse<UserModel>>() {
                @Override
                public void onResponse(Call<APIResponse<UserModel>> call, Response<APIResponse<UserModel>> response) {
                    if (response.isSuccessful()) {
                        commonFunctions.cancel_loading_progress_func(progress_dialog);
                        if (response.body().getStatus().equals("success")) {

                            // Each returned customer field is stored under its own key.
                            // sp_user_name joins first and last name with a space, e.g. "A" and
                            // "B" give "A B".
                            commonFunctions.set_shared_pref_boolean_func(context, "sp_login_status", true);
                            commonFunctions.set_shared_pref_str_func(context, "sp_customer_id", response.body().getResult().getCustomer_id());
                            commonFunctions.set_shared_pref_str_func(context, "sp_first_name", response.body().getResult().getFirstname());
                            commonFunctions.set_shared_pref_str_func(context, "sp_last_name", response.body().getResult().getLastname());
                            commonFunctions.set_shared_pref_str_func(context, "sp_user_name", response.body().getResult().getFirstname() + " " + response.body().getResult().getLastname());
                            commonFunctions.set_shared_pref_str_func(context, "sp_phone_number", response.body().getResult().getTelephone());
                            commonFunctions.set_shared_pref_str_func(context, "sp_customer_email_id", response.body().getResult().getEmail());
                            commonFunctions.set_shared_pref_str_func(context, "sp_fcm_id", response.body().getResult().getFcm_id());

                            // The inputs are cleared after the values are stored and before
                            // navigation starts.
                            clearingLoginUserCredentials();
                            commonFunctions.set_custom_toast_msg(context, "Login Successfully", toastView);

                            // "case_added_cart" and "case_products_desc" go to
                            // ChooseDeliveryAddress; any other value, such as
                            // "case_forgot_password", goes to HomeActivity. A switch on a null
                            // String throws NullPointerException, so the getter must return
                            // non-null here.
                            switch (commonFunctions.get_shared_pref_str_func(context, "from")) {
                                case "case_added_cart":
                                case "case_products_desc":
                                    startActivity(new Intent(context,ChooseDeliveryAddress.class));
                                    break;
                                default:
                                    startActivity(new Intent(context, HomeActivity.class));
                                    break;
                            }

                        } else{
                            // A non-"success" status shows the generic error here, not the
                            // server's message.
                            commonFunctions.cancel_loading_progress_func(progress_dialog);
                            commonFunctions.set_custom_toast_msg(context, "Sorry some error occurred please try again", toastErrorView);
                        }
                    }
                    else {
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
     * Called only after a successful password login, so the inputs stay filled after failed
     * attempts.
     */
    private void clearingLoginUserCredentials() {

        et_phone_number.setText("");
        et_password.setText("");

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed runs first and normally finishes this activity. backToPrevPage then
        // starts the target screen.
        super.onBackPressed();

        backToPrevPage();

    }

    /**
     * Shared by the back arrow and the back button. "case_added_cart" opens AddedCartActivity,
     * "case_products_desc" opens ProductDescriptionActivity, and anything else opens HomeActivity.
     * The same non-null requirement on the stored value applies.
     */
    public void backToPrevPage() {

        switch (commonFunctions.get_shared_pref_str_func(context, "from")) {
            case "case_added_cart":
                startActivity(new Intent(context, AddedCartActivity.class));
                break;
            case "case_products_desc":
                startActivity(new Intent(context, ProductDescriptionActivity.class));
                break;
            default:
                startActivity(new Intent(context, HomeActivity.class));
                break;
        }

    }

}
