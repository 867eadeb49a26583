package com.evratia.fin_and_rib.StepperPackage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the adapter position of the row under a tap. The report comes from
 * onInterceptTouchEvent, which the RecyclerView runs before the row's own views get the touch, so
 * it reaches onItemClick before any click listener of that row runs.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gesture_detector;
    private OnItemClickListener click_listener;

    public RecyclerTouchListener(Context context, OnItemClickListener click_listener) {
        this.click_listener = click_listener;
        gesture_detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        // Every lift of a finger that stayed in place counts as a tap: a quick second tap is not
        // taken as a double tap, nor a slow one as a long press, either of which would skip
        // onSingleTapUp and leave the row unreported.
        gesture_detector.setOnDoubleTapListener(null);
        gesture_detector.setIsLongpressEnabled(false);
    }

    /**
     * Always returns false, so the touch still goes on to the row's views.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (gesture_detector.onTouchEvent(e)) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                click_listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
