/*
 * Callback that BaseFragmentActivity.showLoadError stores and runs when the reload button in the
 * load-error view is tapped.
 */
package com.dralero.ctsm.base;

public interface ReloadListener {
    /**
     * 重新加载
     */
    void onReload();
}
