/*
 * Lets a user either change a known password or set a new one after forgetting it, with the mode
 * chosen by the shared-preference string "from". In "case_home" the old-password field is shown
 * and validated, and the change request goes to changePass before opening HomeActivity. In
 * "case_forgot_password" that field is hidden, and the request goes to updatePassUser before
 * opening LoginActivity. The submit handler validates the input and copies it into fields, then
 * shows a progress dialog. The service methods read those fields, send the request asynchronously
 * through Retrofit and cancel the dialog on every outcome.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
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

public class ChangePasswordActivity extends AppCompatActivity {

    // context
    Context context;

    // COMMON
    public static  CommonFunctions commonFunctions=new CommonFunctions();
    RelativeLayout rl_back_arrow;
    LinearLayout ll_back;
    EditText et_mobile_number,et_old_pass,et_new_password, et_confirm_password;
    Button btn_submit;
    /**
     * Created in initialWorks, then replaced on each valid submit by the helper's loading dialog,
     * which the service callbacks later cancel.
     */
    ProgressDialog progress_dialog;
    TextInputLayout til_old_password;

    /**
     * Filled by the submit handler and read later by the service methods, so a request always
     * carries the values typed at the last valid submit.
     */
    String mobile,old_pass,new_pass,confirm_pass;

    // key
    InputMethodManager imm;

    // toast
    View toastView,toastErrorView;

    // constructor
    public ChangePasswordActivity(){
        // context
        context=this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        viewInitializations();

        initialWorks();

        listenersContainer();

    }

    private void viewInitializations(){

        et_mobile_number=findViewById(R.id.et_mobile_number);
        et_old_pass=findViewById(R.id.et_old_pass);
        et_new_password=findViewById(R.id.et_new_password);
        et_confirm_password=findViewById(R.id.et_confirm_password);

        til_old_password=findViewById(R.id.til_old_password);

        rl_back_arrow=findViewById(R.id.rl_back_arrow);
        ll_back=findViewById(R.id.ll_back);

        btn_submit = findViewById(R.id.btn_submit);

    }

    private void initialWorks(){


        // toast view
        toastView =getLayoutInflater().inflate(R.layout.custom_view_toast,null);
        toastErrorView =getLayoutInflater().inflate(R.layout.custom_view_toast_error,null);

        // progress dialog
        progress_dialog=new ProgressDialog(context);

        // Any other value of "from" leaves the old-password field at its layout default, and a
        // submit in that state matches no case and does nothing.
        switch (commonFunctions.get_shared_pref_str_func(context,"from")){

            case "case_home":
                til_old_password.setVisibility(View.VISIBLE);

                break;

            case "case_forgot_password":
                til_old_password.setVisibility(View.GONE);

                break;

        }


    }

    private void listenersContainer(){
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is read again on every click rather than cached, so the mode
                // follows whatever value is stored at the moment of the tap.
                switch (commonFunctions.get_shared_pref_str_func(context,"from")){
                    case "case_home":

                        mobile=et_mobile_number.getText().toString();
                        old_pass=et_old_pass.getText().toString();
                        new_pass=et_new_password.getText().toString();
                        confirm_pass=et_confirm_password.getText().toString();

                        // The else-if chain stops at the first failing check, so only one field
                        // shows an error and gets focus per tap, in screen order from mobile to
                        // confirmation.
                        if(mobile.isEmpty()){
                            et_mobile_number.setError("Please enter your mobile number");
                            et_mobile_number.requestFocus();
                        }

                        else if(mobile.length()< 10 || mobile.length() > 13){
                            et_mobile_number.setError("Mobile number must be 10 to 13 numbers");
                            et_mobile_number.requestFocus();
                        }


                        else if(old_pass.isEmpty()){
                            et_old_pass.setError("Please enter your password");
                            et_old_pass.requestFocus();
                        }

                        else if(old_pass.length() < 5){
                            et_old_pass.setError("Password length must be at least 5");
                            et_old_pass.requestFocus();
                        }

                        else if(new_pass.isEmpty()){
                            et_new_password.setError("Please enter your new password");
                            et_new_password.requestFocus();
                        }

                        else if(new_pass.length() < 5){
                            et_new_password.setError("Password length must be at least 5");
                            et_new_password.requestFocus();
                        }

                        else if(confirm_pass.isEmpty()){
                            et_confirm_password.setError("Please enter your confirm password");
                            et_confirm_password.requestFocus();
                        }

                        else if (!new_pass.equals(confirm_pass)){
                            et_confirm_password.setError("Both passwords must be same");
                            et_confirm_password.requestFocus();
                        }

                        else{

                            // hide keyboard
                            hideKeyboard();

                            // init progress
                            progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");

                            // change password api call
                            callPassChangeService();
                        }

                        break;

                    case "case_forgot_password":

                        // This mode never reads the old-password field, so old_pass keeps whatever
                        // an earlier "case_home" submit stored.
                        mobile=et_mobile_number.getText().toString();
                        new_pass=et_new_password.getText().toString();
                        confirm_pass=et_confirm_password.getText().toString();

                        if(mobile.isEmpty()){
                            et_mobile_number.setError("Please enter your mobile number");
                            et_mobile_number.requestFocus();
                        }

                        else if(mobile.length()< 10 || mobile.length() > 13){
                            et_mobile_number.setError("Mobile number must be 10 to 13 numbers");
                            et_mobile_number.requestFocus();
                        }

                        else if(new_pass.isEmpty()){
                            et_new_password.setError("Please enter your new password");
                            et_new_password.requestFocus();
                        }

                        else if(new_pass.length() < 5){
                            et_new_password.setError("Password length must be at least 5");
                            et_new_password.requestFocus();
                        }

                        else if(confirm_pass.isEmpty()){
                            et_confirm_password.setError("Please enter your confirm password");
                            et_confirm_password.requestFocus();
                        }

                        else if (!new_pass.equals(confirm_pass)){
                            et_confirm_password.setError("Both passwords must be same");
                            et_confirm_password.requestFocus();
                        }

                        else{

                            // hide keyboard
                            hideKeyboard();

                            // init progress
                            progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");

                            // update password api call
                            callPassUpdateService();
                        }

                        break;


                }


            }
        });

        rl_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to onBackPressed, which finishes this activity and returns to the
                // previous screen.
                onBackPressed();
            }
        });
    }

    /**
     * Sends mobile number, old password and new password to the change endpoint, so it must run
     * only after the submit handler has filled the fields. When connectivity fails, the dialog is
     * cancelled at once and no request is made.
     */
    private void callPassChangeService(){

        // data
        UserModel user = new UserModel();
        user.setMobile_num(mobile);
        user.setOld_pass(old_pass);
        user.setPassword(new_pass);

        if (commonFunctions.check_net_connectivity_func(context)) {

            // api
            ApiService retrofit = RetrofitServiceBuilder.getService(ApiService.class, "https://api.example/index.php/");

            // init call
            Call<APIResponse<UserModel>> call = retrofit.changePass(user);

            // send request
            call.enqueue(new Callback<APIResponse<UserModel>>() {

                // Retrofit on Android runs these callbacks on the main thread, so the dialog and
                // toasts can be updated directly here.
                @Override
                public void onResponse(Call<APIResponse<UserModel>> call, Response<APIResponse<UserModel>> response) {

                    // isSuccessful only means an HTTP 2xx code; the server's own outcome is the
                    // status string in the body, compared exactly with "success".
                    if (response.isSuccessful()) {

                        // cancel progressbar
                        commonFunctions.cancel_loading_progress_func(progress_dialog);

                        if (response.body().getStatus().equals("success")) {

                            // custom toast message
                            commonFunctions.set_custom_toast_msg(context,response.body().getResult().getMessage(), toastView);

                            // move to home page
                            startActivity(new Intent(context, HomeActivity.class));

                        } else {
                            // custom toast message
                            commonFunctions.set_custom_toast_msg(context, "" + response.body().getResult().getMessage(), toastErrorView);


                        }
                    } else {

                        // cancel progressbar
                        commonFunctions.cancel_loading_progress_func(progress_dialog);

                        // toast msg
                        commonFunctions.set_custom_toast_msg(context,"Sorry some error occurred please try again", toastErrorView);
                    }
                }

                // Reached on network or conversion errors, where no HTTP response exists; the user
                // gets the same generic message as for a non-2xx reply.
                @Override
                public void onFailure(Call<APIResponse<UserModel>> call, Throwable t) {

                    // cancel progressbar
                    commonFunctions.cancel_loading_progress_func(progress_dialog);

                    // toast msg
                    commonFunctions.set_custom_toast_msg(context,"Sorry some error occurred please try again", toastErrorView);

                }
            });
        } else {

            // cancel progressbar
            commonFunctions.cancel_loading_progress_func(progress_dialog);

            // toast msg
            commonFunctions.set_custom_toast_msg(context,"Network unavailable", toastErrorView);

        }

    }

    /**
     * Same flow as callPassChangeService, but it sends only mobile number and new password, calls
     * updatePassUser and opens LoginActivity on success.
     */
    private void callPassUpdateService(){

        // data
        UserModel user = new UserModel();
        user.setMobile_num(mobile);
        user.setPassword(new_pass);

        // api call
        if (commonFunctions.check_net_connectivity_func(context)) {

            // api
            ApiService retrofit = RetrofitServiceBuilder.getService(ApiService.class, "https://api.example/index.php/");

            // init call
            Call<APIResponse<UserModel>> call = retrofit.updatePassUser(user);

            // send request
            call.enqueue(new Callback<APIResponse<UserModel>>() {

                @Override
                public void onResponse(Call<APIResponse<UserModel>> call, Response<APIResponse<UserModel>> response) {

                    if (response.isSuccessful()) {

                        // cancel progressbar
                        commonFunctions.cancel_loading_progress_func(progress_dialog);

                        if (response.body().getStatus().equals("success")) {

                            // custom toast message
                            commonFunctions.set_custom_toast_msg(context,response.body().getResult().getMessage(), toastView);

                            // move to login page
                            startActivity(new Intent(context, LoginActivity.class));

                        } else {
                            // custom toast message
                            commonFunctions.set_custom_toast_msg(context, "" + response.body().getResult().getMessage(), toastErrorView);


                        }
                    } else {

                        // cancel progressbar
                        commonFunctions.cancel_loading_progress_func(progress_dialog);

                        // toast msg
                        commonFunctions.set_custom_toast_msg(context,"Sorry some error occurred please try again", toastErrorView);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse<UserModel>> call, Throwable t) {

                    // cancel progressbar
                    commonFunctions.cancel_loading_progress_func(progress_dialog);

                    // toast msg
                    commonFunctions.set_custom_toast_msg(context,"Sorry some error occurred please try again", toastErrorView);

                }
            });
        } else {

            // cancel progressbar
            commonFunctions.cancel_loading_progress_func(progress_dialog);

            // toast msg
            commonFunctions.set_custom_toast_msg(context,"Network unavailable", toastErrorView);

        }
    }

    // hide keyboard
    private void hideKeyboard() {
        // getCurrentFocus is null when no view holds focus, and then there is no window token to
        // pass, so nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
