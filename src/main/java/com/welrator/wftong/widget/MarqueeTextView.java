/*
 * A one-line ticker built on ViewFlipper. The constructor sets the flip timing and the slide-up
 * animations. setTextArraysAndClickListener replaces the children with one single-line TextView
 * per text and starts the roll. A click on any child goes to the listener passed in.
 */
package com.welrator.wftong.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welrator.wftong.R;

import java.util.List;

/** One line of texts that rolls up to the next every few seconds; a click hands over the TextView shown. */
public class MarqueeTextView extends ViewFlipper {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3000 ms pass between flips, and the 500 ms animations from roll play out within that
        // time.
        setFlipInterval(3000);
        setInAnimation(roll(1f, 0f));
        setOutAnimation(roll(0f, -1f));
    }

    private static Animation roll(float fromY, float toY) {
        // The offsets are fractions of the view's own height. 1 to 0 brings the incoming text up
        // from just below, and 0 to -1 pushes the outgoing text up and out.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setTextArraysAndClickListener(List<String> texts, final MarqueeTextViewClickListener listener) {
        // Stopping and clearing first lets the method be called again with a new list, with no old
        // views or running timer left behind.
        stopFlipping();
        removeAllViews();
        for (String text : texts) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(getResources().getColor(R.color.text_dark));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null; clicks are then ignored.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With one text or none there is nothing to roll, so flipping stays off.
        if (texts.size() > 1) {
            startFlipping();
        }
    }
}
