// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written from this
// project's callers: VideoFragment only names this class as the type of an unused field.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

public class LinePagerIndicator {
}
