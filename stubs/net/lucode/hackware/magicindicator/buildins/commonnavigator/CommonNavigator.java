// Stand-in for MagicIndicator's CommonNavigator (no registry serves the library).
// Own code written from the app's callers: a row of titles that share the width (like adjust mode)
// with the adapter's indicator drawn over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's title views in a row with its indicator view stacked on top, and rebuilds
 * both when the adapter is set or changes; onLayout gives the indicator the titles' bounds.
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout mTitleContainer;
    private final FrameLayout mIndicatorContainer;
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private int mSelected;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new FrameLayout(context);
        addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    private void rebuild() {
        mTitleContainer.removeAllViews();
        mIndicatorContainer.removeAllViews();
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                // Titles always split the width equally here; the library does that only in adjust
                // mode and otherwise scrolls titles at their own width.
                mTitleContainer.addView((View) title,
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mSelected >= count) {
            mSelected = 0;
        }
        if (count > 0) {
            onPageSelected(mSelected);
        }
        requestLayout();
    }

    /** Selects title {@code position} and deselects the others. */
    public void onPageSelected(int position) {
        mSelected = position;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTitleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == position) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    /** State 0 (idle): the indicator settles under the selected title. */
    public void onPageScrollStateChanged(int state) {
        // Nothing here calls onEnter or onLeave or tracks a swipe, unlike the library, whose
        // onPageScrolled animates titles and indicator while the pager scrolls.
        if (state == 0 && mIndicator != null) {
            mIndicator.onPageSelected(mSelected);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIndicator == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View child = mTitleContainer.getChildAt(i);
            bounds.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        }
        mIndicator.onPositionDataProvide(bounds);
    }
}
