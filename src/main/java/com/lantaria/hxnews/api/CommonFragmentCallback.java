package com.lantaria.hxnews.api;

/**
 * Implementers load the data for the channel at channelIndex.
 */
public interface CommonFragmentCallback {
    void loadData(int channelIndex);
}
