// Stand-in for Banner 1.4's com.youth.banner.loader.ImageLoader (no registry serves the library).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** A loader whose pages are plain ImageViews; subclasses write displayImage. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
