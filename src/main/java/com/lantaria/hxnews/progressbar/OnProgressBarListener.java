/*
 * Callback reporting progress as a current value out of a maximum.
 */
package com.lantaria.hxnews.progressbar;

public interface OnProgressBarListener {

    void onProgressChange(int current, int max);

}
