// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written from this
// project's callers (ArticleFragment, VideoFragment); only the members they use.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark drawn behind the navigator's titles (a View laid over the same area as the title row).
 */
public interface IPagerIndicator {

    /** The title views, in page order, whose positions the indicator follows. */
    void onPositionDataProvide(List<View> titleViews);

    /** The pager shows page position plus positionOffset (0..1) of the next one. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
