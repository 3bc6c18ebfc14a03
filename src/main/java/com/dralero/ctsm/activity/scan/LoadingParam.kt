package com.dralero.ctsm.activity.scan

/**
 * 识别环节状态类
 * @param expressCode 单号
 * @param startTime 开始识别时间
 * @param endTime 识别完成时间
 */
data class LoadingParam(
    var expressCode: String,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var loaded: Boolean = false
)
