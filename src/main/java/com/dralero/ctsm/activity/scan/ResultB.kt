/*
 * Pairs scan timing with an optional phone-lookup response. timeUsed is endTime minus startTime,
 * so 1500 and 1200 give 300.
 */
package com.dralero.ctsm.activity.scan

import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2

data class ResultB(
    val loadingParam: LoadingParam,
    var result: GetCustomerPhoneByCodeResponseV2.Data? = null
) {
    var expressCode: String? = null
        get() = result?.expressCode

    var customerPhone: String? = null
        get() = result?.customerPhone

    var timeUsed: Long = 0
        get() = loadingParam.endTime - loadingParam.startTime
}
