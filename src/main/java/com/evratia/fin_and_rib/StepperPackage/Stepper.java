/*
 * Compound counter view that inflates layout_stepper into itself and shows an integer between
 * minus and plus controls, starting at 1. Each tap changes the shared currentValue, redraws the
 * label through updateText and, if a StepperInterFace listener is set, reports the caller-set
 * position with the new value. updateEditable hides the controls and turns taps into no-ops. The
 * other setters restyle or resize the inner parent_lay container. Both constructors run init
 * first, so every setter finds its views already looked up.
 */
package com.evratia.fin_and_rib.StepperPackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evratia.fin_and_rib.Activities.SubActivities.RoundCornerConstraintLayout;
import com.evratia.fin_and_rib.R;

public class Stepper extends ConstraintLayout {

    private int currentValue = 1;
    public StepperInterFace stepperInterFace;

    private TextView minus;
    private TextView plus;
    private TextView value_tv;
    private View splitter;
    private View splitter_1;
    private RoundCornerConstraintLayout parent_lay;

    public Stepper(Context context) {
        super(context);
        init();
    }

    public Stepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The inflate call attaches to this view, so the returned view is this Stepper and the lookups
     * search its new children. Both buttons are wired next, then the starting value is shown.
     */
    void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.layout_stepper, this, true);
        plus = view.findViewById(R.id.plus);
        value_tv = view.findViewById(R.id.value_tv);
        minus = view.findViewById(R.id.minus);
        parent_lay = view.findViewById(R.id.parent_lay);
        splitter = view.findViewById(R.id.splitter);
        splitter_1 = view.findViewById(R.id.splitter_1);
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEditable is read on each tap, so updateEditable(false) takes effect at once
                // without removing the listeners.
                if(!isEditable)
                {
                    return;
                }
                // There is no upper bound; past Integer.MAX_VALUE the addition wraps to a negative
                // number.
                currentValue = currentValue + 1;
                updateText();

                if (stepperInterFace != null) {
                    stepperInterFace.didChanged(position, currentValue);
                }
            }
        });
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isEditable)
                {
                    return;
                }
                // The floor is 0. From 1 a tap gives 0 and fires the callback; from 0, or from a
                // negative value given to setCurrentValue, the tap is ignored and nothing is
                // reported.
                if (currentValue >= 1) {
                    currentValue = currentValue - 1;
                    updateText();
                    if (stepperInterFace != null) {
                        stepperInterFace.didChanged(position, currentValue);
                    }
                }

            }
        });
        updateText();

    }

    /**
     * Caller-set tag passed back unchanged in didChanged, so one listener can tell several
     * steppers apart.
     */
    public int position = 0;
    /**
     * Boxed, and unboxed on each tap and in updateEditable, so it must never be null.
     */
    private Boolean isEditable = true;


    private void updateText() {
        value_tv.setText("" + currentValue);
    }

    /**
     * Sets the value with no range check and does not call stepperInterFace, so changes made in
     * code are not reported.
     */
    public void setCurrentValue(int value)
    {
        currentValue = value;
        updateText();
    }

    /**
     * When not editable, the symbols are cleared as well as hidden. GONE also takes the buttons
     * and splitters out of the layout.
     */
    public void updateEditable(Boolean isEditable)
    {
        this.isEditable = isEditable;
        if(isEditable)
        {
            minus.setText("-");
            plus.setText("+");
            plus.setVisibility(View.VISIBLE);
            minus.setVisibility(View.VISIBLE);
            splitter.setVisibility(View.VISIBLE);
            splitter_1.setVisibility(View.VISIBLE);
        }
        else
        {
            minus.setText("");
            plus.setText("");
            plus.setVisibility(View.GONE);
            minus.setVisibility(View.GONE);
            splitter.setVisibility(View.GONE);
            splitter_1.setVisibility(View.GONE);
        }
    }

    /**
     * The width is in pixels or a LayoutParams constant such as MATCH_PARENT. Setting the params
     * again triggers a new layout pass.
     */
    public void updateWidth(int width)
    {
        ViewGroup.LayoutParams params = parent_lay.getLayoutParams();
        params.width = width;
        parent_lay.setLayoutParams(params);
    }

    /**
     * Filled look: primary background on the container, with the text and both splitters in white.
     */
    public void setFillStyle()
    {
        parent_lay.assignBackgroundColor(R.color.colorPrimary);
        plus.setTextColor(getContext().getResources().getColor(R.color.pure_white_ffffff));
        minus.setTextColor(getContext().getResources().getColor(R.color.pure_white_ffffff));
        value_tv.setTextColor(getContext().getResources().getColor(R.color.pure_white_ffffff));
        splitter.setBackgroundColor(getContext().getResources().getColor(R.color.pure_white_ffffff));
        splitter_1.setBackgroundColor(getContext().getResources().getColor(R.color.pure_white_ffffff));
    }

    public void setCornerRadius(float cornerRadius)
    {
        parent_lay.setCornerRadius(cornerRadius);
    }

}
