/*
 * Shows terms and conditions as swipeable tabs. A ViewPager is fed by TabsPagerAdapter and linked
 * to a TabLayout, so swiping a page moves the tab indicator and tapping a tab moves the pager.
 * After the first layout pass, the tab bar becomes fixed and filled if it is narrower than the
 * screen, and scrollable otherwise. The back link slides in with an animation and opens
 * HomeActivity.
 */
package com.evratia.fin_and_rib.Activities.NavigationItems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evratia.fin_and_rib.Activities.Main.HomeActivity;
import com.evratia.fin_and_rib.Adapter.TabsPagerAdapter;
import com.evratia.fin_and_rib.CommonPackages.CommonFunctions;
import com.evratia.fin_and_rib.R;
import com.google.android.material.tabs.TabLayout;

public class TermsConditionsActivity extends AppCompatActivity implements Animation.AnimationListener
{
    /**
     * Static, so one CommonFunctions object is shared by every instance of this activity.
     */
    public static CommonFunctions commonFunctions = new CommonFunctions();
    Context context = TermsConditionsActivity.this;

    LinearLayout ll_back;
    TabLayout tl_terms_conditions;
    /**
     * Created in initialWorks with this activity's support fragment manager, which hosts the page
     * fragments.
     */
    private TabsPagerAdapter mAdapter;
    private ViewPager vp_terms_conditions;

    Animation[] bottom_up_anim;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition);

        // Views must be bound first, because initialWorks and listenersContainer dereference them.
        viewInitializations();

        initialWorks();

        listenersContainer();

        //        ---------------------------Bottom buttons animation-----------------------------

        bottomBtnsAnimation();


    }

    private void initialWorks()
    {
        mAdapter = new TabsPagerAdapter(context,getSupportFragmentManager());

        vp_terms_conditions.setAdapter(mAdapter);

        // setupWithViewPager builds the tabs from the adapter's pages and their page titles.
        tl_terms_conditions.setupWithViewPager(vp_terms_conditions);

        // post defers the width check until after layout; before that, getWidth returns 0 and the
        // tab bar would always count as narrower than the screen.
        tl_terms_conditions.post(new Runnable()
        {
            @Override
            public void run() {
                //at this point the layout is complete and the
                //width of the tab layout can be taken

                int tabWidth = tl_terms_conditions.getWidth();

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Full display width in pixels, compared against the tab bar's measured width.
                int cScreenWidth = dm.widthPixels;

                // For example, a 900 px tab bar on a 1080 px screen becomes fixed and filled, and
                // a 1200 px tab bar becomes scrollable; equal widths also take the scrollable
                // branch.
                if(tabWidth < cScreenWidth)
                {
                    tl_terms_conditions.setTabMode(TabLayout.MODE_FIXED);
                    tl_terms_conditions.setTabGravity(TabLayout.GRAVITY_FILL);
                }
                else {
                    tl_terms_conditions.setTabMode(TabLayout.MODE_SCROLLABLE);
                }

            }
        });


        //Enable Swipe
        vp_terms_conditions.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl_terms_conditions));

        // Completes the two-way link: a tap on a tab moves the pager to that tab's page.
        tl_terms_conditions.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(final TabLayout.Tab tab)
            {
                //Grab the position to swipe to when selected and swipe
                vp_terms_conditions.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab)
            {
                //Keeping this empty means no changes to unselected tabs
            }
            @Override
            public void onTabReselected(final TabLayout.Tab tab)
            {
            }
        });
    }

    private void viewInitializations()
    {
        ll_back = findViewById(R.id.ll_back);
        tl_terms_conditions = findViewById(R.id.tl_terms_conditions);
        vp_terms_conditions = findViewById(R.id.vp_terms_conditions);
    }

    private void listenersContainer()
    {

        ll_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts HomeActivity without finishing this one.
                startActivity(new Intent(context,HomeActivity.class));
            }
        });

    }

    //    -------------------------Bottom buttons animation func-----------------------------------

    private void bottomBtnsAnimation()
    {
        bottom_up_anim = new Animation[1];

        bottom_up_anim[0] = AnimationUtils.loadAnimation(context, R.anim.bottom_up_anim_1);

        // The listener is this activity, whose animation callbacks do nothing.
        bottom_up_anim[0].setAnimationListener(this);
        // Slides the back link in once when the screen opens.
        ll_back.startAnimation(bottom_up_anim[0]);

    }

    /**
     * Left empty; nothing depends on the animation's progress.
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
