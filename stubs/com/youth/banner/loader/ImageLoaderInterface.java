// Stand-in for Banner 1.4's com.youth.banner.loader.ImageLoaderInterface (no registry serves the library).
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and shows an image (the element given to setImages) in it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
