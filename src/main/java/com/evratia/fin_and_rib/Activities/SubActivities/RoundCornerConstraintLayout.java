package com.evratia.fin_and_rib.Activities.SubActivities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout whose background is drawn with rounded corners: a GradientDrawable in the
 * background colour the layout gives (android:background), with corners of 8dp until
 * setCornerRadius changes them.
 */
public class RoundCornerConstraintLayout extends ConstraintLayout {

    private GradientDrawable background_drawable = new GradientDrawable();

    public RoundCornerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof ColorDrawable) {
            background_drawable.setColor(((ColorDrawable) getBackground()).getColor());
        }
        background_drawable.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background_drawable);
    }

    public void assignBackgroundColor(int colorResId) {
        background_drawable.setColor(getContext().getResources().getColor(colorResId));
    }

    /**
     * The radius is in pixels.
     */
    public void setCornerRadius(float cornerRadius) {
        background_drawable.setCornerRadius(cornerRadius);
    }
}
