/*
 * Registration screen that checks six input fields in a fixed order and stops at the first
 * failure, showing an error on that field and focusing it. When every check passes, the click
 * handler copies the values into fields and calls callSignUpService, which builds a UserModel from
 * those fields and sends it to the registration endpoint. The reply is judged at two levels, the
 * envelope status and then the result's own status. Only a "true" result toasts success and opens
 * LoginActivity; every other outcome shows a message and stays on this screen.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity {
  Context context = this;

  EditText et_first_name, et_last_name, et_email, et_phone_number, et_password, et_confirm_password;
  Button btn_sign_up;
  RelativeLayout rl_back_arrow;

  View toastView, toastErrorView;

  /**
   * Both patterns are compiled once in initViews and reused on every submit.
   */
  Pattern pattern_only_alphabets;
  Pattern email_pattern;

  /**
   * Written by the sign-up click and read by callSignUpService, so they must be set before the
   * request is built.
   */
  String first_name, last_name, email_id, password, confirm_password, mobile_no;

  CommonFunctions commonFunctions = new CommonFunctions();
  ProgressDialog progress_dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.register);

    // Both lookups must come after setContentView and before setOnClickListeners, which uses
    // btn_sign_up and rl_back_arrow.
    initViews();

    viewInitialization();

    setOnClickListeners();
  }

  private void initViews() {
    et_first_name = (EditText) findViewById(R.id.et_first_name);
    et_last_name = (EditText) findViewById(R.id.et_last_name);
    et_email = (EditText) findViewById(R.id.et_email);
    et_phone_number = (EditText) findViewById(R.id.et_phone_number);
    et_password = (EditText) findViewById(R.id.et_password);
    et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
    toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
    toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);
    progress_dialog = new ProgressDialog(context);
    // Allows only ASCII letters and spaces, at least one character; "Jo Ann" matches, while
    // "Jo-Ann" and "José" do not.
    pattern_only_alphabets = Pattern.compile("^[a-zA-Z ]+$");
    email_pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\."+"[a-zA-Z0-9_+&*-]+)*@" +"(?:[a-zA-Z0-9-]+\\.)+[a-z" + "A-Z]{2,7}$");
  }

  private void viewInitialization() {
    rl_back_arrow = (RelativeLayout) findViewById(R.id.rl_back_arrow);

    btn_sign_up = (Button) findViewById(R.id.btn_sign_up);
  }

  private void setOnClickListeners() {
    rl_back_arrow.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        startActivity(new Intent(context, LoginActivity.class));
      }
    });

    // sign up button
    btn_sign_up.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view){
        // read the entered values
        first_name = et_first_name.getText().toString();
        last_name = et_last_name.getText().toString();
        mobile_no = et_phone_number.getText().toString();
        password = et_password.getText().toString();
        email_id = et_email.getText().toString();
        confirm_password = et_confirm_password.getText().toString();

        Matcher match_name_one = pattern_only_alphabets.matcher(et_first_name.getText().toString());
        Matcher match_name_two = pattern_only_alphabets.matcher(et_last_name.getText().toString());
        Matcher match_email_id = email_pattern.matcher(et_email.getText().toString());


        // Check First Name Validation
        if (first_name.isEmpty()) {
          et_first_name.setError("Please enter your first name");
          et_first_name.requestFocus();
        }
        else if(!match_name_one.matches()) {
          et_first_name.setError("First name must have only alphabets");
          et_first_name.requestFocus();
        }
        else if (!(3 <= first_name.length() && first_name.length() <= 25)) {
          et_first_name.setError("First name must have min 3 and max 25 characters");
          et_first_name.requestFocus();
        }

        // Check Last Name Validation
        else if (last_name.isEmpty()) {
          et_last_name.setError("Please enter your last name");
          et_last_name.requestFocus();
        }
        else if(!match_name_two.matches()){
          et_last_name.setError("Last name must have only alphabets");
          et_last_name.requestFocus();
        }

        // Check Phone Number Validation
        else if (mobile_no.isEmpty()) {
          et_phone_number.setError("Please enter your mobile number");
          et_phone_number.requestFocus();
        }
        else if (!(mobile_no.length() >= 10 && mobile_no.length() <= 13)) {
          et_phone_number.setError("Mobile number must be 10 to 13 numbers");
          et_phone_number.requestFocus();
        }

        // Check Email Id Validation
        else if (email_id.isEmpty()) {
          et_email.setError("Please enter your email id");
          et_email.requestFocus();
        }
        else if(!(match_email_id.matches())) {
          et_email.setError("Invalid email id");
          et_email.requestFocus();
        }

        // Check Password Validation
        else if (password.isEmpty()) {
          et_password.setError("Please enter your password");
          et_password.requestFocus();
        }
        else if (password.length() < 5) {
          et_password.setError("Password length must be at least 5");
          et_password.requestFocus();
        }

        // Check Confirm Password Validation
        else if (confirm_password.isEmpty()) {
          et_confirm_password.setError("Please enter your confirm password");
          et_confirm_password.requestFocus();
        }
        else if(!(confirm_password.equals(password))) {
          et_confirm_password.setError("Both passwords must be same");
          et_confirm_password.requestFocus();
        }
        else {
          hideKeyboard();
          
          // The dialog assigned here is the one each path in callSignUpService cancels.
          progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
          
          callSignUpService();
        }
      }
    });
  }

  private void callSignUpService() {
    // Create a Model class reference & set value to it
    UserModel userModel = new UserModel();
    userModel.setFirstname(first_name);
    userModel.setLastname(last_name);
    userModel.setEmail(email_id);
    userModel.setTelephone(mobile_no);
    userModel.setPassword(password);

    if ((commonFunctions.check_net_connectivity_func(context))) {
      ApiService apiServiceWithHeaders = RetrofitServiceBuilder.getService(
              ApiService.class,
              "https://shop.example/index.php/"
      );
      Call<APIResponse<UserModel>> call = apiServiceWithHeaders.registerUser(userModel);
      call.enqueue(new retrofit2.Callback<APIResponse<UserModel>>() {
        @Override
        public void onResponse(Call<APIResponse<UserModel>> call, Response<APIResponse<UserModel>> response) {
          if(response.isSuccessful()) {
            commonFunctions.cancel_loading_progress_func(progress_dialog);

            // The envelope must report "success", and then the result's status must be the string
            // "true"; writing "true".equals(...) yields false rather than throwing when that
            // status is null.
            if(response.body().getStatus().equals("success")) {
              if("true".equals(response.body().getResult().getStatus())) {
                commonFunctions.set_custom_toast_msg(context, "Registered Successfully", toastView);
                startActivity(new Intent(context, LoginActivity.class));
              }
              else{
                // The server's own message explains why a well-formed reply was not a successful
                // registration.
                commonFunctions.set_custom_toast_msg(context,
                        response.body().getResult().getMessage(), toastErrorView);
              }
            }
            else {
              // Concatenating with "" turns a null message into the text "null" rather than
              // passing null to the toast.
              commonFunctions.set_custom_toast_msg(context,
                      ""+response.body().getResult().getMessage(), toastErrorView);
            }
          }
          else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context,
                    "Sorry some error occurred please try again", toastErrorView);
          }
        }

        @Override
        public void onFailure(Call<APIResponse<UserModel>> call, Throwable t) {
          // A failed call or an unconvertible reply ends here and needs its own cancel, since
          // onResponse is not called.
          commonFunctions.cancel_loading_progress_func(progress_dialog);
          commonFunctions.set_custom_toast_msg(context,
                  "Sorry some error occurred please try again", toastErrorView);
        }
      });
    }
    else {
      // Without connectivity no request is made, but the dialog shown by the click handler still
      // has to be cancelled.
      commonFunctions.cancel_loading_progress_func(progress_dialog);
      commonFunctions.set_custom_toast_msg(context, "Network unavailable",
              toastErrorView);
    }
  }

  /**
   * The keyboard is hidden using the focused view's window token; if nothing has focus, nothing is
   * done.
   */
  private void hideKeyboard() {
    View view = getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Back opens LoginActivity instead of the default finish.
   */
  @Override
  public void onBackPressed() {
    startActivity(new Intent(context, LoginActivity.class));
  }
}
