/*
 * Stand-in for the flexbox tag library (zhouyou.flexbox), written from this project's callers:
 * the listener a tag adapter tells after each tap.
 */
package zhouyou.flexbox.interfaces;

import java.util.List;

public interface OnFlexboxSubscribeListener<T> {

    /** Called after each tap on a tag with the items selected now. */
    void onSubscribe(List<T> selectedItem);
}
