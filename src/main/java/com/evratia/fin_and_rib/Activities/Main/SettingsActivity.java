/*
 * Shows the settings screen, which has a logout switch guarded by a confirmation dialog, a
 * terms-and-conditions link and back navigation to the home screen. onCreate binds the views
 * first, then sets initial visibility from the stored "sp_login_status" flag, then attaches the
 * listeners. Both later steps use fields that viewInitializations fills. Login state and the
 * "from" marker are shared with other screens through shared preferences, read and written by
 * CommonFunctions.
 */
package com.evratia.fin_and_rib.Activities.Main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.evratia.fin_and_rib.Activities.NavigationItems.TermsConditionsActivity;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;

public class SettingsActivity extends AppCompatActivity {

    Context context = this;
    /**
     * Held statically, so one helper instance serves every SettingsActivity.
     */
    private static CommonFunctions commonFunctions = new CommonFunctions();
    View toastView;
    AlertDialog.Builder alert_dialog_builder;
    AlertDialog alertDialog;
    SwitchCompat swc_sett_logout;
    CardView cv_logout, cv_terms_and_conditions, cv_logged_email;
    LinearLayout ll_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        viewInitializations();
        initialWorks();
        listenersContainer();
    }

    private void initialWorks() {
        // Inflated once with no parent and reused as the layout of the logout toast in the
        // dialog's "yes" handler.
        toastView = getLayoutInflater().inflate(R.layout.custom_view_toast, null);
        boolean sp_login_status = commonFunctions.get_shared_pref_boolean_func(context, "sp_login_status");
        // When logged in, the switch starts unchecked so that a user's check is what opens the
        // dialog. This runs before listenersContainer attaches the listener, so it opens no
        // dialog. When logged out, the logout and email cards are hidden.
        if (sp_login_status){
            swc_sett_logout.setChecked(false);
            cv_logged_email.setVisibility(View.VISIBLE);
        }else {
            cv_logout.setVisibility(View.GONE);
            cv_logged_email.setVisibility(View.GONE);
        }

    }


    private void viewInitializations() {
        swc_sett_logout = (SwitchCompat) findViewById(R.id.swc_sett_logout);
        cv_logout = (CardView) findViewById(R.id.cv_logout);
        cv_terms_and_conditions = (CardView) findViewById(R.id.cv_terms_and_conditions);
        cv_logged_email = (CardView) findViewById(R.id.cv_logged_email);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
    }

    private void listenersContainer() {

        swc_sett_logout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the checked state opens the dialog. Unchecking does nothing, including the
                // reset done by the dialog's "no" button.
                if (b == true) {
                    generateAlertDialogBuilder("Logout", "Sure to logout!");
                }
            }
        });

        cv_terms_and_conditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records this screen as the origin under the shared "from" key before the terms
                // page opens.
                commonFunctions.set_shared_pref_str_func(context, "from", "settings");
                startActivity(new Intent(context, TermsConditionsActivity.class));
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sp_from = commonFunctions.get_shared_pref_str_func(context, "from");

                // Both branches open HomeActivity, so the stored origin does not change where back
                // leads.
                switch (sp_from) {
                    case "case_home":
                        startActivity(new Intent(context, HomeActivity.class));
                        break;
                    default:
                        startActivity(new Intent(context, HomeActivity.class));
                        break;
                }

            }
        });

    }

    private void back_to_dashboard() {
        startActivity(new Intent(context, HomeActivity.class));
    }


    @Override
    public void onBackPressed() {
        // Opens HomeActivity without calling super, so the back key does not finish this screen.
        back_to_dashboard();
    }

    private void generateAlertDialogBuilder(String alertTitle, String alertHead) {
        alert_dialog_builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alert_dialog_builder.setTitle(alertTitle);
        alert_dialog_builder.setMessage(alertHead);
        // Not cancelable, so the user must answer yes or no. The switch cannot be left checked
        // with the dialog gone.
        alert_dialog_builder.setCancelable(false);
        alert_dialog_builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clears the login flag before navigating, so the next screen already sees the
                // logged-out state.
                commonFunctions.set_shared_pref_boolean_func(context, "sp_login_status", false);
                startActivity(new Intent(context, HomeActivity.class));
                commonFunctions.set_custom_toast_msg(context, "Logout Successfully", toastView);
                cv_logout.setVisibility(View.GONE);
            }
        });

        alert_dialog_builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Resetting the switch calls the listener with false, which opens no second
                // dialog.
                swc_sett_logout.setChecked(false);
                alertDialog.dismiss();
            }
        });

        // Kept in a field so the "no" handler can dismiss it.
        alertDialog = alert_dialog_builder.create();
        alertDialog.show();
    }

}
