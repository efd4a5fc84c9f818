package com.lantaria.hxnews.api;

/**
 * Implementers load the data that SynUtil.synNews has just synced: type 0 refresh, 1 load more.
 */
public interface CommonFragmentCallback {
    void loadData(int type);
}
