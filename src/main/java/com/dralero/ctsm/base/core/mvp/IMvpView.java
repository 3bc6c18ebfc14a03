package com.dralero.ctsm.base.core.mvp;

/**
 * <p>
 * Description: 作为mvp模式的view的标记接口，用来抽象各种view
 */

public interface IMvpView {
}
