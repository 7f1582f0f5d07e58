/* Stand-in for the Banner 1.4 library's image loader (com.youth.banner, not served here): puts a page's image in its view. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
