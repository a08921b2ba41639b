// Small replacement for the com.youth.banner library, written for this app: the banner's image loader.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one banner image into the ImageView that shows that page.
 */
public abstract class ImageLoader {

    public ImageLoader() {
    }

    /**
     * @param path one element of the list given to {@code Banner.setImages}
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
