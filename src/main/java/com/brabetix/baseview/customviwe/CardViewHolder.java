/*
 * Caches the views of one card row, stored as that row's tag for reuse.
 */
package com.brabetix.baseview.customviwe;

import android.widget.ImageView;
import android.widget.TextView;

class CardViewHolder {
    TextView baseFee;
    TextView name;
    ImageView icon ;
    TextView rightState;
    TextView benefitMsg ;
}
