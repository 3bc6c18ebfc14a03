/*
 * Listener contract with two no-argument callbacks, for refreshing and for loading more.
 */
package com.dralero.ctsm.view;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
