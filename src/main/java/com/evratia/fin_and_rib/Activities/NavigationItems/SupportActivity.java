/*
 * Shows the support phone numbers written in the layout, underlined so they look like links.
 * Tapping either number opens the phone dialer with that number filled in. The back link and the
 * system back button both start HomeActivity. The back link slides in with a one-off animation,
 * whose listener methods do nothing.
 */
package com.evratia.fin_and_rib.Activities.NavigationItems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.R;

public class SupportActivity extends AppCompatActivity implements Animation.AnimationListener
{
    private static final String TAG = SupportActivity.class.getSimpleName();

    Context context = SupportActivity.this;
    Activity activity = SupportActivity.this;

    LinearLayout ll_back;

    TextView tv_telephone_1 , tv_telephone_2;

    /**
     * telephone is set from the tapped view just before callingFunc reads it; telephone_1 and
     * telephone_2 keep the initial layout text.
     */
    String telephone , telephone_1 , telephone_2;

    /**
     * An array of one animation, filled in bottomBtnsAnimation.
     */
    Animation[] bottom_up_anim;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support);

        viewInitialization();

        initialWorks();

        setOnClickListeners();

        //        ---------------------------Bottom buttons animation-----------------------------

        bottomBtnsAnimation();

    }

    private void viewInitialization()
    {
        ll_back = findViewById(R.id.ll_back);
        tv_telephone_1 = findViewById(R.id.tv_telephone_1);
        tv_telephone_2 = findViewById(R.id.tv_telephone_2);

    }

    private void initialWorks()
    {
        // The numbers come from the layout text, so changing them means editing the layout, not
        // this class.
        telephone_1 = tv_telephone_1.getText().toString();
        telephone_2 = tv_telephone_2.getText().toString();

        SpannableString content = new SpannableString(telephone_1);
        // The span runs from 0 to the full length, so the whole number is underlined; an empty
        // text gives an empty span.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv_telephone_1.setText(content);

        SpannableString content1 = new SpannableString(telephone_2);
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        tv_telephone_2.setText(content1);
    }

    private void setOnClickListeners()
    {
        ll_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(context,HomeActivity.class));
            }
        });

        tv_telephone_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // toString drops the underline span and returns just the number text.
                telephone = tv_telephone_1.getText().toString();

                callingFunc();
            }
        });

        tv_telephone_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                telephone = tv_telephone_2.getText().toString();

                callingFunc();
            }
        });
    }

    private void callingFunc()
    {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);

        // A "tel:" URI is what the dialer reads the number from.
        intent.setData(Uri.parse("tel:" + telephone));

        startActivity(intent);
    }

    //    -------------------------Bottom buttons animation func-----------------------------------

    private void bottomBtnsAnimation()
    {
        bottom_up_anim = new Animation[1];

        bottom_up_anim[0] = AnimationUtils.loadAnimation(context, R.anim.bottom_up_anim_1);

        // This activity registers itself as listener, but its callbacks below are empty.
        bottom_up_anim[0].setAnimationListener(this);
        ll_back.startAnimation(bottom_up_anim[0]);

    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity, then HomeActivity is started as a new instance.
        super.onBackPressed();

        startActivity(new Intent(context,HomeActivity.class));

    }

    /**
     * Left empty; the animation needs no reaction at start, end or repeat.
     */
    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }
}
