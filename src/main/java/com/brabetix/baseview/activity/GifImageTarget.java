/*
 * Glide target for the open screen's main image: every drawable is shown, and an animated GIF is
 * also handed to the activity's timer handler.
 */
package com.brabetix.baseview.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

final class GifImageTarget extends SimpleTarget {
	
	private HceOpenActivity2 activity;
	
	GifImageTarget(HceOpenActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResourceReady(Object resource, Transition transition) {
		Drawable drawable = (Drawable) resource;
		if (drawable instanceof GifDrawable) {
			GifDrawable gifDrawable = (GifDrawable) drawable;
			activity.mainImage.setImageDrawable(drawable);
			// The GIF goes out as message 2, with the drawable as its obj, after it is already set
			// on the image view.
			Message msg = activity.timerHandler.obtainMessage(2, gifDrawable);
			msg.sendToTarget();
		} else {
			activity.mainImage.setImageDrawable(drawable);
		}
	}
	
}
