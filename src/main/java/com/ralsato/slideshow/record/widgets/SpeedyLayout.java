/*
 * Builds a five-option speed selector from an inflated layout of text views and keeps exactly one
 * option highlighted at a time. A click on an option first moves the highlight by clearing all
 * backgrounds and drawing the chosen one. It then passes the clicked view to the registered
 * listener, which must tell the options apart by view id. The middle option is highlighted at
 * construction without notifying anyone.
 */
package com.ralsato.slideshow.record.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsato.slideshow.R;

public class SpeedyLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Receives every click after the highlight has moved. It stays null until setClickListener is
     * called, and until then clicks only change the highlight.
     */
    private SpeedSelectListener clickListener;

    private TextView epicButton;

    private TextView slowButton;

    private TextView normButton;

    private TextView fastButton;

    private TextView lapseButton;

    public SpeedyLayout(Context context) {
        super(context);
        initViews();
    }

    public SpeedyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates the layout with this view as parent and attaches it, so the five ids below are
        // looked up among this layout's own children. If the layout lacked any of them,
        // findViewById would return null and the setOnClickListener call would throw.
        inflate(getContext(), R.layout.record_speedy_layout, this);

        epicButton = (TextView) findViewById(R.id.epic);
        epicButton.setOnClickListener(this);

        slowButton = (TextView) findViewById(R.id.slow);
        slowButton.setOnClickListener(this);

        normButton = (TextView) findViewById(R.id.norm);
        normButton.setOnClickListener(this);

        fastButton = (TextView) findViewById(R.id.fast);
        fastButton.setOnClickListener(this);

        lapseButton = (TextView) findViewById(R.id.lapse);
        lapseButton.setOnClickListener(this);

        // Sets the starting highlight; no listener can have been registered yet, so nothing is
        // notified.
        selectNorm();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the five leave the highlight as it was, but the listener below is still
        // called with the view.
        switch (v.getId()){
            case R.id.epic:
                selectEpic();
                break;
            case R.id.slow:
                selectSlow();
                break;
            case R.id.norm:
                selectNorm();
                break;
            case R.id.fast:
                selectFast();
                break;
            case R.id.lapse:
                selectLapse();
                break;
            default:
                break;
        }

        if (clickListener != null) {
            clickListener.onSpeedSelected(v);
        }
    }

    /**
     * The two outer options use the left and right edge drawables, and the three middle ones share
     * a common drawable.
     */
    private void selectEpic() {
        resetBackgrounds();
        epicButton.setBackgroundResource(R.drawable.record_speedy_selected_left_bg);
    }

    /**
     * Clears all five, so each select method leaves only its own option highlighted.
     */
    private void resetBackgrounds(){
        epicButton.setBackgroundColor(Color.TRANSPARENT);
        slowButton.setBackgroundColor(Color.TRANSPARENT);
        normButton.setBackgroundColor(Color.TRANSPARENT);
        fastButton.setBackgroundColor(Color.TRANSPARENT);
        lapseButton.setBackgroundColor(Color.TRANSPARENT);
    }

    private void selectSlow(){
        resetBackgrounds();
        slowButton.setBackgroundResource(R.drawable.record_speedy_selected_common_bg);
    }

    private void selectNorm(){
        resetBackgrounds();
        normButton.setBackgroundResource(R.drawable.record_speedy_selected_common_bg);
    }

    private void selectFast(){
        resetBackgrounds();
        fastButton.setBackgroundResource(R.drawable.record_speedy_selected_common_bg);
    }

    private void selectLapse(){
        resetBackgrounds();
        lapseButton.setBackgroundResource(R.drawable.record_speedy_selected_right_bg);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setClickListener(SpeedSelectListener listener) {
        this.clickListener = listener;
    }

    public interface SpeedSelectListener {

        public void onSpeedSelected(View view);
    }
}
