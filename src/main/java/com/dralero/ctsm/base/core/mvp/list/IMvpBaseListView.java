/*
 * Callbacks that a paged-list presenter uses to hand each page's success or error to the view,
 * followed by executeOnLoadFinish.
 */
package com.dralero.ctsm.base.core.mvp.list;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.param.PageRequestParam;

/**
 * <p>
 * Description: 列表视图的接口
 */

public interface IMvpBaseListView extends MvpLceView {

    void executeOnLoadPageSuccess(PageRequestParam pageRequestParam, boolean fromCache, IPagerResult result);

    void executeOnLoadPageError(PageRequestParam pageRequestParam, int code, String msg);

    void executeOnLoadFinish();
}
