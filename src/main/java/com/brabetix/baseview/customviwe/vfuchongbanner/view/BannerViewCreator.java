package com.brabetix.baseview.customviwe.vfuchongbanner.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brabetix.baseview.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Makes the banner's slide for an image address: an ImageView loaded by Glide.
 */
public class BannerViewCreator {

    public View createView(Context context, String url) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).apply(new RequestOptions().error(R.mipmap.default_loading_background)).into(image);
        return image;
    }
}
