/*
 * Handles a banner tap by opening the web page tied to the tapped banner in the main activity.
 */
package com.brabetix.baseview.activity;

import com.brabetix.baseview.customviwe.vfuchongbanner.listener.BannerIndexListener;
import com.brabetix.baseview.module.BannerImgInfo;
import com.brabetix.baseview.module.RideCardIconInfo;

final class BannerClickListener implements BannerIndexListener {
	
	private HceMainActivity activity;
	private RideCardIconInfo rideCardInfo;
	
	BannerClickListener(HceMainActivity activity, RideCardIconInfo rideCardInfo) {
		this.activity = activity;
		this.rideCardInfo = rideCardInfo;
	}
	
	@Override
	public final void onBannerClick(int position) {
		BannerImgInfo[] bannerImgArray = rideCardInfo.getBanner_img();
		// position indexes the banner array, which is read at click time, so it must lie within
		// that array's length; the URL opened is that entry's img_url.
		activity.openOtherWebPage(bannerImgArray[position].getImg_url());
	}
	
}
