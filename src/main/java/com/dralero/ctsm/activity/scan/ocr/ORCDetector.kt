/*
 * Offers a single detect entry that takes a frame Param and a three-argument callback.
 */
package com.dralero.ctsm.activity.scan.ocr

/**
 * 手机号/单号 OCR 识别。设备上的识别模型(Paddle)不在本工程内：此处不识别任何内容，回调不会被调用。
 */
object ORCDetector {
    fun detect(param: Param, callback: (Param, String?, String?) -> Unit) {
    }
}
