// Stand-in for Banner 1.4's com.youth.banner.listener.OnBannerListener (no registry serves the library).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A tap on the page at {@code position} (index into the list given to setImages). */
    void OnBannerClick(int position);
}
