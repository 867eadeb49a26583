/*
 * Collects a four-digit one-time code from four single-character fields and sends it, with the
 * stored phone number and device token, to the OTP verification endpoint. On a successful reply it
 * stores the returned customer profile in shared preferences and opens a screen chosen by the
 * stored "from" value. The activity is itself the TextWatcher for all four fields, so
 * afterTextChanged moves focus forward as digits are typed and backward as fields are emptied. The
 * submit click must fill the otp field before calling callOtpVerifyService, which reads it. It
 * also replaces progress_dialog with a shown loading dialog, and every reply, failure or
 * no-network path cancels it.
 */
package com.evratia.fin_and_rib.Activities.UserLogins;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evratia.fin_and_rib.Activities.Main.ChooseDeliveryAddress;
import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.evratia.fin_and_rib.api.model.APIResponse;
import com.evratia.fin_and_rib.api.model.UserModel;
import com.evratia.fin_and_rib.api.services.ApiService;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implementing TextWatcher lets this one activity instance be registered as the listener on every
 * OTP field.
 */
public class OtpVerifyActivity extends AppCompatActivity implements TextWatcher {
  Context context = this;

  EditText editTextone, editTexttwo, editTextthree, editTextfour;

  RelativeLayout rl_back_arrow;
  Button btn_submit;

  /**
   * The four parts hold the text last read from each field; otp is their concatenation, written by
   * the submit click and read by callOtpVerifyService.
   */
  String otp_one, otp_two, otp_three, otp_four, otp;

  /**
   * view is inflated from the same error layout as toastErrorView and is used only for the
   * incomplete-OTP toast; hideKeyboard declares a local of the same name that shadows it.
   */
  View toastView, toastErrorView, view;

  CommonFunctions commonFunctions = new CommonFunctions();
  ProgressDialog progress_dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.otp_verify);

    // The order matters: findViewById only works after setContentView, and setOnClickListeners
    // needs the looked-up views to be non-null.
    viewInitialization();

    initViews();

    setOnClickListeners();
  }

  private void initViews() {
    progress_dialog = new ProgressDialog(context);
    // These toast layouts are inflated with no parent, so they stay detached views that are passed
    // to set_custom_toast_msg.
    toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
    toastErrorView = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);
    view = getLayoutInflater().inflate(R.layout.custom_view_toast_error, null);
  }

  private void viewInitialization() {
    rl_back_arrow = (RelativeLayout) findViewById(R.id.rl_back_arrow);
    btn_submit = (Button) findViewById(R.id.btn_submit);

    editTextone = (EditText) findViewById(R.id.editTextone);
    editTexttwo = (EditText) findViewById(R.id.editTexttwo);
    editTextthree = (EditText) findViewById(R.id.editTextthree);
    editTextfour = (EditText) findViewById(R.id.editTextfour);
  }

  private void setOnClickListeners() {
    rl_back_arrow.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        startActivity(new Intent(context, LoginActivity.class));
      }
    });

    btn_submit.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        otp_one = editTextone.getText().toString();
        otp_two = editTexttwo.getText().toString();
        otp_three = editTextthree.getText().toString();
        otp_four = editTextfour.getText().toString();

        // Any empty field blocks the request; for example "1", "2", "", "4" shows a toast and
        // sends nothing.
        if (otp_one.isEmpty() || otp_two.isEmpty() || otp_three.isEmpty() || otp_four.isEmpty()) {
          commonFunctions.set_custom_toast_msg(context, "You must have to enter full OTP", OtpVerifyActivity.this.view);
        } else {
          hideKeyboard();
          
          // The dialog assigned here is the one the callbacks in callOtpVerifyService later
          // cancel.
          progress_dialog = commonFunctions.set_loading_progress_func(context, "Loading...");
          
          // For example "1", "2", "3", "4" gives "1234".
          otp = otp_one + otp_two + otp_three + otp_four;
          
          callOtpVerifyService();
        }
      }
    });

    // Because all four fields share one watcher, afterTextChanged cannot tell which field changed
    // and decides by checking each field's length.
    editTextone.addTextChangedListener(this);
    editTexttwo.addTextChangedListener(this);
    editTextthree.addTextChangedListener(this);
    editTextfour.addTextChangedListener(this);
  }

  @Override
  public void afterTextChanged(Editable editable) {

    // The checks are not chained, so each later requestFocus overrides the earlier one; with
    // fields one and two holding a digit, focus moves to two and then to three, ending on three.
    if(editable.length()==1) {
      if (editTextone.length() == 1) {
        editTexttwo.requestFocus();
      }
      
      if (editTexttwo.length() == 1) {
        editTextthree.requestFocus();
      }
      
      if (editTextthree.length() == 1) {
        editTextfour.requestFocus();
      }
    }
    else if (editable.length()==0) {
      if (editTextfour.length() == 0) {
        editTextthree.requestFocus();
      }
      
      if (editTextthree.length() == 0) {
        editTexttwo.requestFocus();
      }
      
      if (editTexttwo.length() == 0) {
        editTextone.requestFocus();
      }
    }
  }

  /**
   * Required by TextWatcher; the focus logic lives only in afterTextChanged.
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  private void callOtpVerifyService() {
    // Create a Model class reference & set value to it
    UserModel userModel = new UserModel();
    // The phone number is whatever an earlier screen stored under sp_phone_number, and the token
    // is read from sp_device_token.
    userModel.setMobile_num(commonFunctions.get_shared_pref_str_func(context, "sp_phone_number"));
    userModel.setOtp_num(otp);
    userModel.setFcm_id(commonFunctions.get_shared_pref_str_func(context, "sp_device_token"));

    // Call Service class using retrofit
    if ((commonFunctions.check_net_connectivity_func(context))) {
      ApiService apiServiceWithHeaders = RetrofitServiceBuilder.getService(
              ApiService.class,
              "https://shop.example/index.php/"
      );
      Call<APIResponse<UserModel>> call = apiServiceWithHeaders.otpVerify(userModel);
      // enqueue returns immediately; Retrofit delivers onResponse or onFailure on the Android main
      // thread, so the UI calls inside are allowed.
      call.enqueue(new retrofit2.Callback<APIResponse<UserModel>>() {
        @Override
        public void onResponse(Call<APIResponse<UserModel>> call, Response<APIResponse<UserModel>> response) {
          if(response.isSuccessful()) {
            // The dialog is cancelled here for an HTTP-successful reply, and below for any other.
            commonFunctions.cancel_loading_progress_func(progress_dialog);

            // Only a body status of exactly "success" records the login; any other value goes to
            // the error toast.
            if(response.body().getStatus().equals("success")) {
              commonFunctions.set_shared_pref_boolean_func(context, "sp_login_status",true);

              commonFunctions.set_shared_pref_str_func(context, "sp_customer_id",
                  response.body().getResult().getCustomer_id());

              commonFunctions.set_shared_pref_str_func(context, "sp_first_name", response.body().getResult().getFirstname());
              commonFunctions.set_shared_pref_str_func(context, "sp_last_name", response.body().getResult().getLastname());
              commonFunctions.set_shared_pref_str_func(context, "sp_user_name",
                  (response.body().getResult().getFirstname() + " " + response.body().getResult().getLastname()));

              // This overwrites sp_phone_number, which was read when this request was built, with
              // the telephone number the server returned.
              commonFunctions.set_shared_pref_str_func(context, "sp_phone_number", response.body().getResult().getTelephone());
              commonFunctions.set_shared_pref_str_func(context, "sp_customer_email_id",
                  response.body().getResult().getEmail());

              commonFunctions.set_shared_pref_str_func(context, "sp_fcm_id", response.body().getResult().getFcm_id());
              // Only whether a stored id exists is logged, not its value.
              Log.e("FCM ID OTP :",
                  commonFunctions.get_shared_pref_str_func(context, "sp_fcm_id") != null ? "set" : "not set");

              // Clearing Login User Credentials
              clearingLoginUserCredentials();

              // Both case_products_desc and any value not listed here open ChooseDeliveryAddress.
              switch (commonFunctions.get_shared_pref_str_func(context, "from")) {
                case "case_home":
                  commonFunctions.set_custom_toast_msg(context, "Login Successfully", toastView);
                  startActivity(new Intent(context, HomeActivity.class));
                  break;

                case "case_forgot_password":
                  startActivity(new Intent(context, ChangePasswordActivity.class));
                  break;

                case "case_products_desc":
                default:
                  startActivity(new Intent(context, ChooseDeliveryAddress.class));
                  break;
              }
            }
            else {
              // An HTTP success whose status is not "success" still cancels the dialog and shows
              // the generic error.
              commonFunctions.cancel_loading_progress_func(progress_dialog);
              commonFunctions.set_custom_toast_msg(context,
                  "Sorry some error occurred please try again", toastErrorView);
            }
          } else {
            commonFunctions.cancel_loading_progress_func(progress_dialog);
            commonFunctions.set_custom_toast_msg(context,
                "Sorry some error occurred please try again", toastErrorView);
          }
        }

        @Override
        public void onFailure(Call<APIResponse<UserModel>> call, Throwable t) {
          // Reached when the request could not be carried out or its reply could not be converted.
          commonFunctions.cancel_loading_progress_func(progress_dialog);
          commonFunctions.set_custom_toast_msg(context,
              "Sorry some error occurred please try again", toastErrorView);
        }
      });
    }
    else {
      // Without connectivity no request is made, but the already-shown dialog must still be
      // cancelled.
      commonFunctions.cancel_loading_progress_func(progress_dialog);
      commonFunctions.set_custom_toast_msg(context, "Network unavailable",
          toastErrorView);
    }
  }

  /**
   * Each setText("") fires afterTextChanged with an empty Editable, so clearing also pulls focus
   * back toward the first field.
   */
  private void clearingLoginUserCredentials() {
    editTextone.setText("");
    editTexttwo.setText("");
    editTextthree.setText("");
    editTextfour.setText("");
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
