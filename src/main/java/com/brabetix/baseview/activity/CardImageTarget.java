/*
 * Glide target that shows a loaded card image in the main activity, first sizing the card view to
 * the activity's cardWidth and cardHeight and then setting the drawable.
 */
package com.brabetix.baseview.activity;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

final class CardImageTarget extends SimpleTarget {

	private HceMainActivity activity;

	CardImageTarget(HceMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResourceReady(Object resource, Transition transition) {
		Drawable drawable = (Drawable) resource;
		// The cast requires the card image to sit in a RelativeLayout; the params are changed and
		// set back so the new size is applied.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.cardImage.getLayoutParams();
		lp.width = activity.cardWidth;
		lp.height = activity.cardHeight;
		activity.cardImage.setLayoutParams(lp);
		activity.cardImage.setImageDrawable(drawable);
	}
}
