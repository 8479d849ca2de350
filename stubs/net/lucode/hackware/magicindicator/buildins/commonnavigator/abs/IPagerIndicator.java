// Stand-in for MagicIndicator's IPagerIndicator (no registry serves the library).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** The mark under the selected title; CommonNavigator gives it the titles' bounds and the selection. */
public interface IPagerIndicator {
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageSelected(int position);
}
