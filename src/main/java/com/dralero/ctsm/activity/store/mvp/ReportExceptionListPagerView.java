/*
 * View contract for the report-exception pager; it adds nothing to MvpLceView.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;

public interface ReportExceptionListPagerView extends MvpLceView {
}
