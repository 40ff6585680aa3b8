/*
 * Builds a horizontal bar in code from three text views. The side labels wrap their text, the
 * title takes the remaining width, and callers attach the back and close listeners later.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar: back button, title, close button.
 */
public class TitleBarView extends LinearLayout {

    private final TextView backView;
    private final TextView titleView;
    private final TextView closeView;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        backView = addText("返回", 0);
        // Weight 1 with zero width makes the title fill whatever space the two side labels leave.
        titleView = addText(null, 1);
        titleView.setGravity(Gravity.CENTER);
        closeView = addText("关闭", 0);
    }

    private TextView addText(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.BLACK);
        // Converts 12 dp to pixels; for example, at density 3.0 it gives 36 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // Weight 0 means wrap content. Any other weight gets width 0, so the weight alone decides
        // the width.
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * The title is set here, not in the constructor, so it stays empty until a back listener is
     * given.
     */
    public void setOnBackClickListener(OnClickListener listener, String title) {
        backView.setOnClickListener(listener);
        titleView.setText(title);
    }
}
