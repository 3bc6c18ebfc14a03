/*
 * Receives the recent cabinets read from the local cache, delivered on the main thread.
 */
package com.dralero.ctsm.activity.scan

import com.dralero.ctsm.bean.Cabinet

/**
 * 快递柜加载回调接口
 */
interface ILoadRecentCabinets {
    fun onLoadCabinet(cabinetList: List<@JvmSuppressWildcards Cabinet>)
}
