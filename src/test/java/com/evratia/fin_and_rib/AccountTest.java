/*
 * Drives the account screens under Robolectric the way a user would, typing into fields and
 * clicking buttons. It then checks up to three outcomes: the intent of the next screen, the last
 * toast, and either the shared preferences or what the server holds, read back through its HTTP
 * routes. Customers a test needs beforehand are posted straight to the server (signUp, loggedIn)
 * instead of going through the screens. The "from" preference is written before LoginActivity or
 * ChangePasswordActivity is opened, because it decides where they lead next and whether the old
 * password is asked. Helpers poll for results that arrive later (started, toastAfter) instead of
 * idling for a fixed time.
 */
package com.evratia.fin_and_rib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evratia.fin_and_rib.Activities.Main.AddedCartActivity;
import com.evratia.fin_and_rib.Activities.Main.ChooseDeliveryAddress;
import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.Activities.Main.ProductDescriptionActivity;
import com.evratia.fin_and_rib.Activities.Main.SplashActivity;
import com.evratia.fin_and_rib.Activities.Profile.ProfileActivity;
import com.evratia.fin_and_rib.Activities.UserLogins.ChangePasswordActivity;
import com.evratia.fin_and_rib.Activities.UserLogins.ForgotPasswordActivity;
import com.evratia.fin_and_rib.Activities.UserLogins.LoginActivity;
import com.evratia.fin_and_rib.Activities.UserLogins.OtpVerifyActivity;
import com.evratia.fin_and_rib.Activities.UserLogins.SignUpActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Jobs 8 to 13 of GUIDE.md (sign up, log in with password or one-time code, forgotten and changed
 * password, profile), then the field rules of their forms, the "from" routing after log-in and the
 * server's refusals as the app shows them. Each test uses its own mobile number, so the per-class
 * server's customers don't meet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AccountTest extends AppHost {

    // ---- one test a job ----

    @Test
    public void job08_signUpRegistersTheCustomerAndOpensLogin() throws Exception {
        // The first name holds a space, and the server must still store "Mary Ann" whole, so the
        // only-alphabets rule lets a space through.
        SignUpActivity sign_up = open(SignUpActivity.class);
        type(sign_up, R.id.et_first_name, "Mary Ann");
        type(sign_up, R.id.et_last_name, "Lee");
        type(sign_up, R.id.et_phone_number, "9000000008");
        type(sign_up, R.id.et_email, "mary@example.com");
        type(sign_up, R.id.et_password, "secret8");
        type(sign_up, R.id.et_confirm_password, "secret8");
        sign_up.findViewById(R.id.btn_sign_up).performClick();

        // started() polls until the reply has led somewhere, so no looper idling is needed between
        // the click and this check.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Registered Successfully", lastToast());
        // The record is read back through the server's password route rather than the app's state,
        // which also proves the typed password is the one stored.
        JsonObject customer = serverLogin("9000000008", "secret8");
        assertEquals("Mary Ann", customer.get("firstname").getAsString());
        assertEquals("Lee", customer.get("lastname").getAsString());
        assertEquals("mary@example.com", customer.get("email").getAsString());
    }

    @Test
    public void job09_passwordLoginFromTheDrawerSendsThePushTokenAndGoesHome() throws Exception {
        signUp("9000000009", "secret9");
        open(SplashActivity.class);
        String token = prefs().getString("sp_device_token", null);
        assertNotNull("the launch stores the push token", token);
        // Runs the splash's posted work due within three seconds, after which the splash has
        // started the next screen that openStarted picks up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity home = openStarted();
        assertTrue(home instanceof HomeActivity);

        drawerItem(home, "Tap here to log in or sign up");
        Activity login = openStarted();
        // Switches the form to password mode; btn_send_otp serves both modes, and its label
        // changes (see logInFormsRefuseEachBadFieldInTurn).
        login.findViewById(R.id.tv_login_via_pass).performClick();
        type(login, R.id.et_phone_number, "9000000009");
        type(login, R.id.et_password, "secret9");
        login.findViewById(R.id.btn_send_otp).performClick();

        Intent next = started();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Login Successfully", lastToast());
        assertTrue(prefs().getBoolean("sp_login_status", false));
        assertEquals("the server got the token as fcm_id and gave it back", token, prefs().getString("sp_fcm_id", null));
        Activity home_after = open(next);
        assertEquals(View.VISIBLE, home_after.findViewById(R.id.ll_login_container).getVisibility());
        // "Ann Lee" comes from the fixed names signUp posts, not from anything typed in this test.
        assertEquals("Ann Lee", text(home_after, R.id.tv_customer_name));
        assertEquals("9000000009", text(home_after, R.id.tv_customer_mobile));
    }

    @Test
    public void job10_oneTimeCodeLogin() throws Exception {
        signUp("9000000010", "secret10");
        // The splash is not run here, so the token it would store is written directly and later
        // expected back as sp_fcm_id.
        prefs().edit().putString("from", "case_home").putString("sp_device_token", "token-10").commit();
        Activity login = open(LoginActivity.class);
        type(login, R.id.et_phone_number, "9000000010");
        login.findViewById(R.id.btn_send_otp).performClick();
        Intent otp_screen = started();
        assertEquals(OtpVerifyActivity.class.getName(), otp_screen.getComponent().getClassName());
        assertEquals("OTP sent to 9000000010", lastToast());

        Activity otp = open(otp_screen);
        // The code the server issued for this number, split one digit per box by typeCode.
        typeCode(otp, server.lastCode("9000000010"));
        otp.findViewById(R.id.btn_submit).performClick();

        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Login Successfully", lastToast());
        assertTrue(prefs().getBoolean("sp_login_status", false));
        assertEquals(serverLogin("9000000010", "secret10").get("customer_id").getAsString(), prefs().getString("sp_customer_id", null));
        assertEquals("Ann Lee", prefs().getString("sp_user_name", null));
        assertEquals("token-10", prefs().getString("sp_fcm_id", null));
        // Once a code has logged in, the server holds no code for the number, so it can't be used
        // twice.
        assertNull("the code is used up", server.lastCode("9000000010"));
    }

    @Test
    public void job11_forgottenPasswordIsReplacedAfterTheCode() throws Exception {
        signUp("9000000011", "secret11");
        // This starts from case_home, yet the code below leads to ChangePasswordActivity, the
        // target codeLoginFollowsTheFromPreference gives for case_forgot_password. The
        // forgotten-password path is therefore what leads on to that screen.
        prefs().edit().putString("from", "case_home").commit();
        Activity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_forgot_pass).performClick();
        Activity forgot = openStarted();
        assertTrue(forgot instanceof ForgotPasswordActivity);
        type(forgot, R.id.et_phone_number, "9000000011");
        forgot.findViewById(R.id.btn_reset_pass).performClick();
        Activity otp = open(started());
        assertTrue(otp instanceof OtpVerifyActivity);
        typeCode(otp, server.lastCode("9000000011"));
        otp.findViewById(R.id.btn_submit).performClick();

        Activity change = open(started());
        assertTrue(change instanceof ChangePasswordActivity);
        assertEquals("the old password is not asked", View.GONE, change.findViewById(R.id.til_old_password).getVisibility());
        type(change, R.id.et_mobile_number, "9000000011");
        type(change, R.id.et_new_password, "renewed11");
        type(change, R.id.et_confirm_password, "renewed11");
        change.findViewById(R.id.btn_submit).performClick();
        // Logging in again with the new password below proves the server replaced the old one,
        // beyond the toast alone.
        Activity login_again = open(started());
        assertTrue(login_again instanceof LoginActivity);
        assertEquals("Password updated successfully", lastToast());

        login_again.findViewById(R.id.tv_login_via_pass).performClick();
        type(login_again, R.id.et_phone_number, "9000000011");
        type(login_again, R.id.et_password, "renewed11");
        login_again.findViewById(R.id.btn_send_otp).performClick();
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Login Successfully", lastToast());
    }

    @Test
    public void job12_changePasswordFromTheDrawerAsksTheOldOne() throws Exception {
        // Skips the log-in screens: the customer and the preferences are set up as a password
        // log-in would leave them.
        loggedIn("9000000012", "secret12");
        Activity home = open(HomeActivity.class);
        drawerItem(home, "Change Password");
        Activity change = open(started());
        assertTrue(change instanceof ChangePasswordActivity);
        assertEquals(View.VISIBLE, change.findViewById(R.id.til_old_password).getVisibility());

        type(change, R.id.et_mobile_number, "9000000012");
        type(change, R.id.et_old_pass, "wrong12");
        type(change, R.id.et_new_password, "renewed12");
        type(change, R.id.et_confirm_password, "renewed12");
        // A wrong old password is refused by the server, not by the form, which is why a toast is
        // awaited rather than a field error.
        assertEquals("Old password is incorrect", toastAfter(change, R.id.btn_submit));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // serverLogin is non-null only on a "success" reply, so this proves the refused change
        // left the old password in force.
        assertNotNull("the password is kept", serverLogin("9000000012", "secret12"));

        // Only the old password is retyped; the other three fields keep their text from the
        // refused attempt.
        type(change, R.id.et_old_pass, "secret12");
        change.findViewById(R.id.btn_submit).performClick();
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("Password changed successfully", lastToast());
        assertNotNull(serverLogin("9000000012", "renewed12"));
        // After the change the old password no longer logs in, because serverLogin gives null for
        // any reply that is not "success".
        assertNull(serverLogin("9000000012", "secret12"));
    }

    @Test
    public void job13_profileUpdateReachesTheServer() throws Exception {
        loggedIn("9000000013", "secret13");
        Activity home = open(HomeActivity.class);
        drawerItem(home, "My Profile");
        Activity profile = open(started());
        assertTrue(profile instanceof ProfileActivity);
        type(profile, R.id.et_first_name, "Joan");
        type(profile, R.id.et_last_name, "Smith");
        // The mobile number is left as it was, so serverLogin below can still find the customer by
        // it.
        type(profile, R.id.et_mobile_number, "9000000013");
        type(profile, R.id.et_email, "joan@example.com");
        profile.findViewById(R.id.btn_update).performClick();

        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        JsonObject customer = serverLogin("9000000013", "secret13");
        assertEquals("Joan", customer.get("firstname").getAsString());
        assertEquals("Smith", customer.get("lastname").getAsString());
        assertEquals("joan@example.com", customer.get("email").getAsString());
        assertEquals("Joan Smith", prefs().getString("sp_user_name", null));
        assertEquals("joan@example.com", prefs().getString("sp_customer_email_id", null));

        // A second update from the same screen is what the form shows next time.
        type(profile, R.id.et_first_name, "Jane");
        profile.findViewById(R.id.btn_update).performClick();
        // Drains the intent of the second update, so the Home it starts is not taken for the
        // screen opened next.
        started();
        // A freshly opened profile screen shows the second update's name, so the form is filled
        // from what the update stored.
        assertEquals("Jane", text(open(ProfileActivity.class), R.id.et_first_name));
    }

    // ---- field rules, one form a test ----

    @Test
    public void signUpFormRefusesEachBadFieldInTurn() throws Exception {
        // Validation stops at the first bad field, in the order first name, last name, mobile,
        // email, password, confirm. Each refuses() call therefore targets the next field once the
        // one before has been fixed.
        Activity a = open(SignUpActivity.class);
        int button = R.id.btn_sign_up;
        refuses(a, button, R.id.et_first_name, "Please enter your first name");
        type(a, R.id.et_first_name, "Ann2");
        refuses(a, button, R.id.et_first_name, "First name must have only alphabets");
        // Two letters fall below the minimum of 3; the 26-letter alphabet two lines down is one
        // over the maximum of 25.
        type(a, R.id.et_first_name, "Al");
        refuses(a, button, R.id.et_first_name, "First name must have min 3 and max 25 characters");
        type(a, R.id.et_first_name, "Abcdefghijklmnopqrstuvwxyz");
        refuses(a, button, R.id.et_first_name, "First name must have min 3 and max 25 characters");
        type(a, R.id.et_first_name, "Ann");
        refuses(a, button, R.id.et_last_name, "Please enter your last name");
        type(a, R.id.et_last_name, "Lee3");
        refuses(a, button, R.id.et_last_name, "Last name must have only alphabets");
        type(a, R.id.et_last_name, "Lee");
        refuses(a, button, R.id.et_phone_number, "Please enter your mobile number");
        // 9 digits fall below the minimum of 10 and the 14 digits two lines down exceed the
        // maximum of 13; 10 digits then pass.
        type(a, R.id.et_phone_number, "900000000");
        refuses(a, button, R.id.et_phone_number, "Mobile number must be 10 to 13 numbers");
        type(a, R.id.et_phone_number, "90000000000000");
        refuses(a, button, R.id.et_phone_number, "Mobile number must be 10 to 13 numbers");
        type(a, R.id.et_phone_number, "9000000030");
        refuses(a, button, R.id.et_email, "Please enter your email id");
        type(a, R.id.et_email, "ann@example");
        refuses(a, button, R.id.et_email, "Invalid email id");
        type(a, R.id.et_email, "ann30@example.com");
        refuses(a, button, R.id.et_password, "Please enter your password");
        // Four characters are refused and five are accepted, so 5 is the inclusive minimum length.
        type(a, R.id.et_password, "abcd");
        refuses(a, button, R.id.et_password, "Password length must be at least 5");
        type(a, R.id.et_password, "abcde");
        refuses(a, button, R.id.et_confirm_password, "Please enter your confirm password");
        type(a, R.id.et_confirm_password, "abcdf");
        refuses(a, button, R.id.et_confirm_password, "Both passwords must be same");
        // The refusals above must come from the form alone: no request was sent and no screen
        // opened.
        nothingSent();
    }

    @Test
    public void logInFormsRefuseEachBadFieldInTurn() throws Exception {
        Activity a = open(LoginActivity.class);
        int button = R.id.btn_send_otp;
        // The form opens in one-time-code mode, with the password field hidden.
        assertEquals(View.GONE, a.findViewById(R.id.til_password).getVisibility());
        refuses(a, button, R.id.et_phone_number, "Please enter your mobile number");
        type(a, R.id.et_phone_number, "900000000");
        refuses(a, button, R.id.et_phone_number, "Mobile number must be 10 to 13 numbers");

        a.findViewById(R.id.tv_login_via_pass).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.til_password).getVisibility());
        assertEquals("Login", text(a, button));
        assertEquals("Login using OTP", text(a, R.id.tv_login_via_pass));
        // The number is cleared so the empty-field check is seen again, now in password mode.
        type(a, R.id.et_phone_number, "");
        refuses(a, button, R.id.et_phone_number, "Please enter your mobile number");
        type(a, R.id.et_phone_number, "90000000000000");
        refuses(a, button, R.id.et_phone_number, "Mobile number must be 10 to 13 numbers");
        type(a, R.id.et_phone_number, "9000000031");
        refuses(a, button, R.id.et_password, "Please enter your password");
        type(a, R.id.et_password, "abcd");
        refuses(a, button, R.id.et_password, "Password length must be at least 5");

        // A second tap on the same toggle returns to code mode and restores both labels.
        a.findViewById(R.id.tv_login_via_pass).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.til_password).getVisibility());
        assertEquals("Send OTP", text(a, button));
        assertEquals("Login using Password", text(a, R.id.tv_login_via_pass));

        // With three of four boxes filled the screen refuses on its own, with a toast instead of a
        // field error.
        Activity otp = open(OtpVerifyActivity.class);
        type(otp, R.id.editTextone, "1");
        type(otp, R.id.editTexttwo, "2");
        type(otp, R.id.editTextthree, "3");
        assertEquals("You must have to enter full OTP", toastAfter(otp, R.id.btn_submit));
        nothingSent();
    }

    @Test
    public void passwordFormsRefuseEachBadFieldInTurn() throws Exception {
        Activity forgot = open(ForgotPasswordActivity.class);
        refuses(forgot, R.id.btn_reset_pass, R.id.et_phone_number, "Please enter your mobile number");
        type(forgot, R.id.et_phone_number, "900000000");
        refuses(forgot, R.id.btn_reset_pass, R.id.et_phone_number, "Mobile number must be 10 to 13 numbers");

        // With case_home the old-password field is shown and checked, between the mobile number
        // and the new password.
        prefs().edit().putString("from", "case_home").commit();
        Activity a = open(ChangePasswordActivity.class);
        int button = R.id.btn_submit;
        refuses(a, button, R.id.et_mobile_number, "Please enter your mobile number");
        type(a, R.id.et_mobile_number, "90000000000000");
        refuses(a, button, R.id.et_mobile_number, "Mobile number must be 10 to 13 numbers");
        type(a, R.id.et_mobile_number, "9000000032");
        refuses(a, button, R.id.et_old_pass, "Please enter your password");
        type(a, R.id.et_old_pass, "abcd");
        refuses(a, button, R.id.et_old_pass, "Password length must be at least 5");
        type(a, R.id.et_old_pass, "abcde");
        refuses(a, button, R.id.et_new_password, "Please enter your new password");
        type(a, R.id.et_new_password, "abcd");
        refuses(a, button, R.id.et_new_password, "Password length must be at least 5");
        type(a, R.id.et_new_password, "fghij");
        refuses(a, button, R.id.et_confirm_password, "Please enter your confirm password");
        type(a, R.id.et_confirm_password, "fghik");
        refuses(a, button, R.id.et_confirm_password, "Both passwords must be same");

        // With case_forgot_password the old password is neither shown nor checked, so a new screen
        // goes from mobile number straight to the new password.
        prefs().edit().putString("from", "case_forgot_password").commit();
        Activity b = open(ChangePasswordActivity.class);
        type(b, R.id.et_mobile_number, "9000000032");
        // Reuses button, since both screens submit with R.id.btn_submit.
        refuses(b, button, R.id.et_new_password, "Please enter your new password");
        type(b, R.id.et_new_password, "fghij");
        type(b, R.id.et_confirm_password, "fghik");
        refuses(b, button, R.id.et_confirm_password, "Both passwords must be same");
        nothingSent();
    }

    @Test
    public void profileFormRefusesEachBadFieldInTurn() throws Exception {
        Activity a = open(ProfileActivity.class);
        int button = R.id.btn_update;
        refuses(a, button, R.id.et_first_name, "Please enter your first name");
        type(a, R.id.et_first_name, "Ann2");
        refuses(a, button, R.id.et_first_name, "First name must have only alphabets");
        type(a, R.id.et_first_name, "Al");
        refuses(a, button, R.id.et_first_name, "First name must have min 3 and max 25 characters");
        type(a, R.id.et_first_name, "Ann");
        refuses(a, button, R.id.et_last_name, "Please enter your last name");
        type(a, R.id.et_last_name, "Lee3");
        refuses(a, button, R.id.et_last_name, "Last name must have only alphabets");
        type(a, R.id.et_last_name, "Lee");
        refuses(a, button, R.id.et_mobile_number, "Please enter your mobile number");
        type(a, R.id.et_mobile_number, "900000000");
        refuses(a, button, R.id.et_mobile_number, "Mobile number must be 10 to 13 numbers");
        type(a, R.id.et_mobile_number, "9000000033");
        refuses(a, button, R.id.et_email, "Please enter your email id");
        type(a, R.id.et_email, "ann@example");
        refuses(a, button, R.id.et_email, "Invalid email id");
        nothingSent();
    }

    // ---- routing and refusals ----

    @Test
    public void passwordLoginAndBackFollowTheFromPreference() throws Exception {
        signUp("9000000034", "secret34");
        // Password log-in from the cart or product screens moves on to choosing a delivery
        // address, and from home or splash it goes to HomeActivity.
        String[][] after_login = {
                {"case_home", HomeActivity.class.getName()},
                {"case_splash", HomeActivity.class.getName()},
                {"case_added_cart", ChooseDeliveryAddress.class.getName()},
                {"case_products_desc", ChooseDeliveryAddress.class.getName()}};
        for (String[] route : after_login) {
            prefs().edit().putString("from", route[0]).commit();
            Activity login = open(LoginActivity.class);
            login.findViewById(R.id.tv_login_via_pass).performClick();
            type(login, R.id.et_phone_number, "9000000034");
            type(login, R.id.et_password, "secret34");
            login.findViewById(R.id.btn_send_otp).performClick();
            // route[0] is the assertion message, so a failure names the "from" value that routed
            // wrongly.
            assertEquals(route[0], route[1], started().getComponent().getClassName());
        }
        // The back arrow on the log-in screen returns to the screen that "from" names.
        String[][] back = {
                {"case_home", HomeActivity.class.getName()},
                {"case_added_cart", AddedCartActivity.class.getName()},
                {"case_products_desc", ProductDescriptionActivity.class.getName()}};
        for (String[] route : back) {
            prefs().edit().putString("from", route[0]).commit();
            open(LoginActivity.class).findViewById(R.id.rl_back_arrow).performClick();
            assertEquals("back from " + route[0], route[1], started().getComponent().getClassName());
        }
    }

    @Test
    public void codeLoginFollowsTheFromPreference() throws Exception {
        signUp("9000000035", "secret35");
        // Code log-in has the same table plus case_forgot_password, which leads to
        // ChangePasswordActivity instead of home.
        String[][] after_code = {
                {"case_home", HomeActivity.class.getName()},
                {"case_forgot_password", ChangePasswordActivity.class.getName()},
                {"case_products_desc", ChooseDeliveryAddress.class.getName()},
                {"case_added_cart", ChooseDeliveryAddress.class.getName()}};
        for (String[] route : after_code) {
            prefs().edit().putString("from", route[0]).commit();
            Activity login = open(LoginActivity.class);
            type(login, R.id.et_phone_number, "9000000035");
            login.findViewById(R.id.btn_send_otp).performClick();
            Activity otp = open(started());
            typeCode(otp, server.lastCode("9000000035"));
            otp.findViewById(R.id.btn_submit).performClick();
            assertEquals(route[0], route[1], started().getComponent().getClassName());
        }
    }

    @Test
    public void serverRefusalsAreShownAndChangeNothing() throws Exception {
        signUp("9000000036", "secret36");

        Activity sign_up = open(SignUpActivity.class);
        type(sign_up, R.id.et_first_name, "Bob");
        type(sign_up, R.id.et_last_name, "Ray");
        type(sign_up, R.id.et_phone_number, "9000000036");
        type(sign_up, R.id.et_email, "bob36@example.com");
        type(sign_up, R.id.et_password, "other36");
        type(sign_up, R.id.et_confirm_password, "other36");
        // The mobile number was already signed up above, so the server refuses the second sign-up
        // even with other names and email.
        assertEquals("Mobile number already registered", toastAfter(sign_up, R.id.btn_sign_up));

        prefs().edit().putString("from", "case_home").commit();
        Activity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_login_via_pass).performClick();
        type(login, R.id.et_phone_number, "9000000036");
        type(login, R.id.et_password, "wrong36");
        // A wrong password brings the shared ERROR text, not a message of its own.
        assertEquals(ERROR, toastAfter(login, R.id.btn_send_otp));
        assertEquals("the typed values stay", "9000000036", text(login, R.id.et_phone_number));

        Activity otp_login = open(LoginActivity.class);
        // This number was never signed up, so code log-in is refused before any code is issued.
        type(otp_login, R.id.et_phone_number, "9000000099");
        assertEquals("Mobile number not registered", toastAfter(otp_login, R.id.btn_send_otp));

        Activity forgot = open(ForgotPasswordActivity.class);
        type(forgot, R.id.et_phone_number, "9000000099");
        assertEquals("Invalid Mobile No! Pls Try Again", toastAfter(forgot, R.id.btn_reset_pass));

        // Reuses the refused code screen with a registered number, so this time a code is sent.
        type(otp_login, R.id.et_phone_number, "9000000036");
        otp_login.findViewById(R.id.btn_send_otp).performClick();
        Activity otp = open(started());
        String code = server.lastCode("9000000036");
        // Makes a four-digit code that is surely wrong: for "0427", 427 + 1 = 428 gives "0428";
        // for "9999", 10000 % 10000 = 0 gives "0000". %04d keeps the leading zeros the four boxes
        // need.
        typeCode(otp, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertEquals(ERROR, toastAfter(otp, R.id.btn_submit));
        // A wrong code does not use up the right one.
        assertEquals("the right code still waits", code, server.lastCode("9000000036"));
        // The same submit is repeated after serverAnswersNotFound(); it must also end in ERROR,
        // with the loading dialog dismissed.
        serverAnswersNotFound();
        assertEquals(ERROR, toastAfter(otp, R.id.btn_submit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // toastAfter never takes started intents, so any navigation by the steps above would still
        // be queued and fail this check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(prefs().getBoolean("sp_login_status", false));
        assertNull(prefs().getString("sp_customer_id", null));
    }

    // ---- helpers ----

    private static void typeCode(Activity otp, String code) {
        int[] boxes = {R.id.editTextone, R.id.editTexttwo, R.id.editTextthree, R.id.editTextfour};
        // Needs a code of at least four characters; each box gets one character, in order.
        for (int i = 0; i < 4; i++) type(otp, boxes[i], code.substring(i, i + 1));
    }

    /** Clicks and checks the message the field then shows. */
    private static void refuses(Activity activity, int button, int field, String message) {
        activity.findViewById(button).performClick();
        EditText et = activity.findViewById(field);
        // String.valueOf turns a missing error into "null", so the assertion fails with a readable
        // message instead of a NullPointerException.
        assertEquals(message, String.valueOf(et.getError()));
        // Clears the error so that a later check on the same field can't pass on a stale message.
        et.setError(null);
    }

    /** No loading dialog was shown (no request was made) and no screen was opened. */
    private static void nothingSent() {
        // Runs pending main-looper work first, so a dialog or screen start the click posted would
        // show up in the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Clicks, waits for the toast the click brings and gives its text. */
    private static String toastAfter(Activity activity, int button) throws InterruptedException {
        // Without the reset, an older toast would satisfy the wait below at once and its text
        // would be returned.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitFor(() -> lastToast() != null);
        return lastToast();
    }

    /** The intent of the activity the app starts next, not opened. */
    private static Intent started() throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals. It
        // keeps the intent the condition found, since getNextStartedActivity removes each intent
        // it returns from the queue.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Opens the drawer with its icon and taps the item showing the text. Robolectric draws no
     * frames, and the drawer slides as it is drawn (computeScroll), so the frames are drawn here.
     */
    private static void drawerItem(Activity home, String text) {
        home.findViewById(R.id.iv_navigation_icon).performClick();
        View decor = home.getWindow().getDecorView();
        // The canvas is only a drawing target the size of the window; what is drawn on it is never
        // read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = home.findViewById(R.id.dl_main_container);
        // At most 100 frames of 16 ms, about 1.6 s of looper time, stopping as soon as the drawer
        // reports open.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        // Searches only the navigation view, so the same text elsewhere on screen can't match.
        View item = find(home.findViewById(R.id.nav_view), text);
        assertNotNull(text + " is shown in the drawer", item);
        while (!item.isClickable()) item = (View) item.getParent();
        // Before the tap, the loop above climbs from the matching text to its nearest clickable
        // ancestor, since the label itself may not take clicks.
        tap(item);
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so text in views the user can't see never matches.
        if (!view.isShown()) return null;
        // contentEquals compares against any CharSequence, such as a styled one, where equals
        // would not. The search is depth-first, and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    // Preconditions of other jobs, through the server's HTTP routes with the JSON the app sends.

    private static void signUp(String mobile, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("firstname", "Ann");
        body.addProperty("lastname", "Lee");
        body.addProperty("email", "ann" + mobile + "@example.com");
        body.addProperty("telephone", mobile);
        body.addProperty("password", password);
        post("api/customer/_signup", body);
    }

    /** The customer as the server holds it, when the password logs in; else null. */
    private static JsonObject serverLogin(String mobile, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("mobile_num", mobile);
        body.addProperty("password", password);
        JsonObject reply = post("api/customer/_loginpassword", body);
        // Any status other than "success" gives null, which the tests use to show a password no
        // longer or not yet works.
        return "success".equals(reply.get("status").getAsString()) ? reply.getAsJsonObject("result") : null;
    }

    /** A signed-up customer, logged in as LoginActivity leaves the preferences. */
    private static void loggedIn(String mobile, String password) throws Exception {
        signUp(mobile, password);
        JsonObject body = new JsonObject();
        body.addProperty("mobile_num", mobile);
        body.addProperty("password", password);
        // The token is made from the number, for example token-9000000012, and the server's reply
        // echoes it as fcm_id.
        body.addProperty("fcm_id", "token-" + mobile);
        JsonObject customer = post("api/customer/_loginpassword", body).getAsJsonObject("result");
        // The same keys that job09 and job10 see a real log-in write, so screens opened next treat
        // the customer as logged in.
        prefs().edit()
                .putBoolean("sp_login_status", true)
                .putString("sp_customer_id", customer.get("customer_id").getAsString())
                .putString("sp_first_name", customer.get("firstname").getAsString())
                .putString("sp_last_name", customer.get("lastname").getAsString())
                .putString("sp_user_name", customer.get("firstname").getAsString() + " " + customer.get("lastname").getAsString())
                .putString("sp_phone_number", mobile)
                .putString("sp_customer_email_id", customer.get("email").getAsString())
                .putString("sp_fcm_id", customer.get("fcm_id").getAsString())
                .commit();
    }
}
