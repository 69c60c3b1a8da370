/*
 * Callback with one method that signals a data load has finished.
 */
package com.velvevio.store.util;

public interface IsLoadDataListener {
    void loadComplete();
}
