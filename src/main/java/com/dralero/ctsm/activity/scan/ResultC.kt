/*
 * Pairs scan timing with an optional MsgType result. timeUsed stays 0 while both times keep their
 * defaults.
 */
package com.dralero.ctsm.activity.scan

import com.dralero.ctsm.bean.MsgType

data class ResultC(
    val loadingParam: LoadingParam,
    var result: MsgType? = null
) {
    var expressCode: String? = null
        get() = result?.expressCode

    var customerPhone: String? = null
        get() = result?.customerPhone

    var timeUsed: Long = 0
        get() = loadingParam.endTime - loadingParam.startTime
}
