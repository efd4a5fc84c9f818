// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written from this
// project's callers (ArticleFragment, VideoFragment); only the members they use.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title of the navigator's row (a View); told when its page becomes selected or stops being so. */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
