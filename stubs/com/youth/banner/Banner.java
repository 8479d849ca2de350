// Stand-in for Banner 1.4's com.youth.banner.Banner (no registry serves the library).
// Own code written from the app's callers: shows the images it was given through its image
// loader, one page at a time (autoplay, or a horizontal swipe), and reports a tap with the page's
// position.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page is a child view, and a page is turned by hiding all but one, with no sliding
 * animation, indicator or title, unlike the ViewPager-based Banner; pages wrap around, and a tap
 * reports the index of the shown page.
 */
public class Banner extends FrameLayout {
    private static final long DELAY_MS = 2000;

    private ImageLoaderInterface mImageLoader;
    private List<?> mImages = new ArrayList<>();
    private OnBannerListener mListener;
    private boolean mAutoPlay = true;
    private int mCurrent;
    private float mDownX;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            showPage(mCurrent + 1);
            postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images == null ? new ArrayList<>() : images;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds one page per image through the image loader and shows the first. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        removeCallbacks(mNextPage);
        removeAllViews();
        if (mImageLoader != null) {
            for (Object path : mImages) {
                View page = mImageLoader.createImageView(getContext());
                mImageLoader.displayImage(getContext(), path, page);
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        showPage(0);
        startAutoPlay();
        return this;
    }

    private void showPage(int position) {
        int count = getChildCount();
        mCurrent = count == 0 ? 0 : ((position % count) + count) % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == mCurrent ? VISIBLE : GONE);
        }
    }

    private void startAutoPlay() {
        removeCallbacks(mNextPage);
        if (mAutoPlay && getChildCount() > 1) {
            postDelayed(mNextPage, DELAY_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                removeCallbacks(mNextPage);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                // A drag longer than the touch slop turns exactly one page on release, whatever
                // its speed or length; no page follows the finger while dragging.
                if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    showPage(dx < 0 ? mCurrent + 1 : mCurrent - 1);
                } else {
                    performClick();
                }
                startAutoPlay();
                return true;
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mListener != null && getChildCount() > 0) {
            mListener.OnBannerClick(mCurrent);
        }
        return true;
    }
}
