package com.welrator.wftong.adapter;

import android.view.View;

/** Rows of the ListView-style adapters. */
public class ViewLvHolder {

    /** A control of the row at the position was clicked. */
    public interface OnItemClickListen {
        void onItemClickListen(int position, View v);
    }
}
