// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written from this
// project's callers: VideoFragment only names this class as the type of an unused field.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;

public class LinePagerIndicator extends View {

    public LinePagerIndicator(Context context) {
        super(context);
    }
}
