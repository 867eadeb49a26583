/*
 * Shows the FAQ layout. Its back row and the back key both lead to HomeActivity, and only the back
 * key also finishes this screen.
 */
package com.evratia.fin_and_rib.Activities.NavigationItems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.R;

public class FaqActivity extends AppCompatActivity {
    private static final String TAG = FaqActivity.class.getSimpleName();
    Context context = this;
    Activity activity = this;
    LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq);
        viewInitialization();
        setOnClickListeners();
    }

    private void viewInitialization() {
        ll_back= findViewById(R.id.ll_back);
    }

    private void setOnClickListeners() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts HomeActivity and leaves this screen on the stack.
                startActivity(new Intent(context, HomeActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen first, then opens the home screen.
        super.onBackPressed();
        startActivity(new Intent(context, HomeActivity.class));
    }
}
