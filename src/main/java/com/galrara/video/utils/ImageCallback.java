/*
 * Callback that receives a loaded Drawable together with the ImageView and URL it was loaded for.
 */
package com.galrara.video.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageCallback {
	public void imageLoaded(Drawable imageDrawable, ImageView imageView,
			String imageUrl);
}
