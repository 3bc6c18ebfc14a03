/*
 * View contract for the template screen that adds nothing beyond MvpLceView.
 */
package com.dralero.ctsm.base.template;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;

public interface TempView extends MvpLceView{
}
