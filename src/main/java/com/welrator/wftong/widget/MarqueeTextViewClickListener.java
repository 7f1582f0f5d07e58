package com.welrator.wftong.widget;

import android.view.View;

/** A click on MarqueeTextView: v is the TextView showing the clicked text. */
public interface MarqueeTextViewClickListener {

    void onClick(View v);
}
