/*
 * Shows the about-us page, whose back row slides up into view when the screen opens. Tapping the
 * row or pressing back both lead to HomeActivity. The class listens to its own animation, but all
 * three callbacks are empty.
 */
package com.evratia.fin_and_rib.Activities.NavigationItems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.R;

public class AboutUsActivity extends AppCompatActivity implements Animation.AnimationListener {
    private static final String TAG = AboutUsActivity.class.getSimpleName();
    Context context = this;
    Activity activity = this;
    LinearLayout ll_back;
    Animation[] bottom_up_anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        viewInitialization();
        setOnClickListeners();
        bottomBtnsAnimation();
    }

    private void viewInitialization() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
    }

    private void setOnClickListeners() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens HomeActivity without finishing this screen, unlike the back key.
                startActivity(new Intent(context, HomeActivity.class));
            }
        });
    }


    private void bottomBtnsAnimation() {

        // A one-element array holds the only animation used here.
        bottom_up_anim = new Animation[1];

        bottom_up_anim[0] = AnimationUtils.loadAnimation(context,
                R.anim.bottom_up_anim_1);
        // Registers this activity for the animation callbacks, which do nothing.
        bottom_up_anim[0].setAnimationListener(this);
        ll_back.startAnimation(bottom_up_anim[0]);

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and HomeActivity is then started in its place.
        super.onBackPressed();
        startActivity(new Intent(context, HomeActivity.class));
    }

}
