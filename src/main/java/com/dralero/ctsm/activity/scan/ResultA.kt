/*
 * Pairs scan timing with an optional OCR result. Its getters read through that result, so they
 * stay null until result is set.
 */
package com.dralero.ctsm.activity.scan

import com.dralero.ctsm.bean.LocalOCRResult

data class ResultA(
    val loadingParam: LoadingParam,
    var result: LocalOCRResult? = null
) {
    var expressCode: String? = null
        get() = result?.expressCode

    var phone: String? = null
        get() = result?.phone

    var timeUsed: Long = 0
        get() = loadingParam.endTime - loadingParam.startTime
}
