/*
 * Keeps the latest results of three lookups for a parcel code and chooses which phone number to
 * put into a Phone7to11EditText: an OCR result (A), a GetCustomerPhoneByCodeResponseV2.Data result
 * (B) and a MsgType result (C). Callers mark B and C as started with startLoadBResult or
 * startLoadCResult, then deliver them through the matching loaded method; A is simply stored by
 * loadedAResult. checkAndInputPhone reads all three holders and drops any tied to another code. It
 * then fills the field by a fixed order of rules and returns a text trace of what it chose. All
 * state lives in the three nullable holder fields, which the methods read and replace without
 * locking.
 */
package com.dralero.ctsm.activity.scan

import android.util.Log
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2
import com.dralero.ctsm.bean.LocalOCRResult
import com.dralero.ctsm.bean.MsgType
import com.dralero.ctsm.util.XLogger
import com.dralero.ctsm.view.Phone7to11EditText

class SearchPhoneCenter {

    private companion object {
        const val TAG = "SearchPhoneCenter"
    }

    /**
     * Each holder pairs a LoadingParam (code, loaded flag and timing) with its result; a null
     * holder means nothing is pending or kept for that source.
     */
    private var mPhoneResultA: ResultA? = null
    private var mPhoneResultB: ResultB? = null
    private var mPhoneResultC: ResultC? = null

    /**
     * Drops only the OCR result and leaves any B and C requests in flight untouched.
     */
    fun clearResultA() {
        mPhoneResultA = null
    }

    fun clear() {
        mPhoneResultA = null
        mPhoneResultB = null
        mPhoneResultC = null
    }


    /**
     * Stores an OCR reading without any start call: the holder is created on first use and reused
     * after that, so each new reading overwrites its code and end time.
     */
    fun loadedAResult(expressCode: String, mobile: String) {
        Log.i(TAG, "OCR识别结果:$expressCode / $mobile")
        if (mPhoneResultA == null) {
            mPhoneResultA = ResultA(LoadingParam(expressCode, loaded = true))
        }
        mPhoneResultA?.loadingParam?.expressCode = expressCode
        mPhoneResultA?.loadingParam?.loaded = true
        mPhoneResultA?.loadingParam?.endTime = System.currentTimeMillis()
        // A fresh LocalOCRResult replaces any earlier one, so A always reflects the last reading,
        // whatever code it was for.
        val result = LocalOCRResult()
        result.expressCode = expressCode
        result.phone = mobile
        mPhoneResultA?.result = result
    }

    /**
     * Starting again for the same code keeps the existing holder, so a repeat scan neither resets
     * the start time nor discards a result already loaded. A different code replaces the holder,
     * and any reply still in flight for the old code is then ignored.
     */
    fun startLoadBResult(expressCode: String) {
        var flag = mPhoneResultB?.loadingParam?.expressCode == expressCode
        if (!flag) {
            mPhoneResultB = ResultB(LoadingParam(expressCode, System.currentTimeMillis()))
        }
    }

    /**
     * Replies are accepted only when their code matches the started holder; a late reply for an
     * earlier code, or one that arrives with no start call, is ignored. A null data still marks
     * the load as finished.
     */
    fun loadedBResult(expressCode: String, data: GetCustomerPhoneByCodeResponseV2.Data?) {
        if (mPhoneResultB?.loadingParam?.expressCode == expressCode) {
            mPhoneResultB?.loadingParam?.loaded = true
            mPhoneResultB?.loadingParam?.endTime = System.currentTimeMillis()
            mPhoneResultB?.result = data
        }
    }


    /**
     * Same keep-or-replace rule as startLoadBResult, applied to C.
     */
    fun startLoadCResult(expressCode: String) {
        var flag = mPhoneResultC?.loadingParam?.expressCode == expressCode
        if (!flag) {
            mPhoneResultC = ResultC(LoadingParam(expressCode, System.currentTimeMillis()))
        }
    }

    /**
     * Matches loadedBResult: C is stored only for the code last started, and a null msgType still
     * counts as loaded.
     */
    fun loadedCResult(expressCode: String, msgType: MsgType?) {
        if (mPhoneResultC?.loadingParam?.expressCode == expressCode) {
            mPhoneResultC?.loadingParam?.loaded = true
            mPhoneResultC?.loadingParam?.endTime = System.currentTimeMillis()
            mPhoneResultC?.result = msgType
        }
    }

    /**
     * When ocrFirst is set, A may be used at once; otherwise only after both B and C have finished
     * loading for this same code, so OCR never overrides answers that are still pending.
     */
    private fun canUseResultA(ocrFirst: Boolean, expressCode: String): Boolean {
        if (ocrFirst) {
            return true
        }
        if (mPhoneResultC?.loadingParam?.loaded == true) {
            if (mPhoneResultC?.loadingParam?.expressCode == expressCode) {
                if (mPhoneResultB?.loadingParam?.loaded == true) {
                    if (mPhoneResultB?.loadingParam?.expressCode == expressCode) {
                        return true
                    }
                }
            }
        }
        return false

    }

    /**
     * Returns a trace of the choice made; some rules fill the field without adding to it.
     * detectUserType is called with the field's current text and true, and its answer gates the
     * early OCR fill.
     */
    fun checkAndInputPhone(
        mEtPhone: Phone7to11EditText,
        expressCode: String,
        ocrFirst: Boolean,
        isNeedSMSUndertake: Boolean,
        detectUserType: (String, Boolean) -> Boolean
    ): String {
        // Collects the readable trace that is logged and returned.
        var buffer = StringBuffer()

        Log.i(TAG, "checkAndInputPhone:$expressCode A:${mPhoneResultA?.phone}/${mPhoneResultA?.expressCode} ocrfirst:$ocrFirst")
        // Compares A's holder-level expressCode, not its loadingParam code.
        if (mPhoneResultA?.expressCode == expressCode) {
            var uflag = detectUserType(mEtPhone.text, true)
            var canUseA = canUseResultA(ocrFirst, expressCode)
            Log.i(TAG, "A结果:${mPhoneResultA?.phone}：${mPhoneResultA?.expressCode} uflag:$uflag canUseA:$canUseA")
            // The early fill needs a usable A whose phone is non-empty and free of the "****"
            // mask, plus a true answer from detectUserType. It returns at once, so B and C are
            // neither logged nor considered.
            if ((canUseA && !mPhoneResultA?.phone.isNullOrEmpty() && !(mPhoneResultA?.phone?.contains("****") == true) && uflag)) {
                Log.i(TAG, "checkPhoneAndInput: ")
                mEtPhone.setText(mPhoneResultA?.phone, 0)
                mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                buffer.append("优先取OCR A结果:${mPhoneResultA?.phone} / ${expressCode}是否开启代发:$isNeedSMSUndertake")
                XLogger.error(TAG, "投递手机号设置1:$expressCode = >${buffer}")

                return buffer.toString()
            } else {
                // A masked 11-character OCR number such as "138****5678" is never typed in
                // directly. It is applied through setLocalPhoneData only when the field reports a
                // matching local phone, and processing then continues.
                if (!mPhoneResultA?.phone.isNullOrEmpty() && (mPhoneResultA?.phone?.length ?: 0) == 11) {
                    if (mPhoneResultA?.phone?.contains("****") == true) {
                        if (mEtPhone.isHasLocalPhone(mPhoneResultA?.phone)) {
                            mEtPhone.setLocalPhoneData(mPhoneResultA?.phone, 0, true, false)
                            buffer.append("OCR 代发本地匹配:${mPhoneResultA?.phone} / ${expressCode}")
                        } else {
                            Log.i(TAG, "还不能使用A结果")
                        }
                    } else {
                        Log.i(TAG, "还不能使用A结果")
                    }
                } else {
                    Log.i(TAG, "还不能使用A结果")
                }
            }
        }

        // Discards holders left over from another code, so after these three checks every non-null
        // holder's loadingParam code equals expressCode.
        if (mPhoneResultA?.loadingParam?.expressCode != expressCode) {
            mPhoneResultA = null
        }
        // B and C are only logged here; the choice itself happens in the block below.
        if (mPhoneResultB?.expressCode == expressCode) {
            buffer.append("B结果:${mPhoneResultB?.customerPhone}：${mPhoneResultB?.expressCode}")
            buffer.append(" 耗时:${mPhoneResultB?.timeUsed}ms")
            buffer.append("\n")
        }

        if (mPhoneResultB?.loadingParam?.expressCode != expressCode) {
            mPhoneResultB = null
        }

        if (mPhoneResultC?.expressCode == expressCode) {
            buffer.append("C结果:${mPhoneResultC?.customerPhone} / ${mPhoneResultC?.result?.msgType}：${mPhoneResultC?.expressCode}")
            buffer.append(" 耗时:${mPhoneResultC?.timeUsed}ms")
            buffer.append("\n")
        }

        if (mPhoneResultC?.loadingParam?.expressCode != expressCode) {
            mPhoneResultC = null
        }
        // Picks the phone to fill in; leaving the block skips the remaining choices
        run pick@{
            // Nothing is chosen until both B and C have finished for this code; while either is
            // still loading, the method just returns the trace so far.
            if (mPhoneResultB?.loadingParam?.loaded == true && mPhoneResultC?.loadingParam?.loaded == true && mPhoneResultB?.loadingParam?.expressCode == expressCode && mPhoneResultC?.loadingParam?.expressCode == expressCode) {
                if (isNeedSMSUndertake) {
                    // These are the cases where exactly one source's holder code matches. They do
                    // not leave the block, so the checks from the B rule onward still run and may
                    // replace the text set here.
                    if (mPhoneResultA?.expressCode == expressCode && mPhoneResultB?.expressCode != expressCode && mPhoneResultC?.expressCode != expressCode) {
                        if (!mPhoneResultA?.phone.isNullOrEmpty() && mPhoneResultA?.result?.isPrivacyNumber != true) {
                            mEtPhone.setText(mPhoneResultA?.phone, 0)
                            mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                            buffer.append("只有A，取A:${mPhoneResultA?.phone}")
                        }
                    } else if (mPhoneResultB?.expressCode == expressCode && mPhoneResultA?.expressCode != expressCode && mPhoneResultC?.expressCode != expressCode) {
                        mEtPhone.setText(mPhoneResultB?.customerPhone, 0)
                        mEtPhone.showImageType(Phone7to11EditText.TYPE_REMOTE, true)
                        buffer.append("只有B，取B:${mPhoneResultB?.customerPhone}")
                    } else if (mPhoneResultC?.expressCode == expressCode && mPhoneResultA?.expressCode != expressCode && mPhoneResultB?.expressCode != expressCode) {
                        //只有C取C
                        if (!mPhoneResultC?.customerPhone.isNullOrEmpty()) {
                            mEtPhone.setText(mPhoneResultC?.customerPhone, mPhoneResultC?.result?.msgType ?: -1)
                            buffer.append("只有C，取C:${mPhoneResultC?.customerPhone}")
                        }
                    }
                    // A B number that is not a privacy number wins outright and ends the choice.
                    if (mPhoneResultB != null && !mPhoneResultB?.customerPhone.isNullOrEmpty() && mPhoneResultB?.result?.isPrivacyNumber != true) {
                        mEtPhone.setText(mPhoneResultB?.customerPhone, 0)
                        mEtPhone.showImageType(Phone7to11EditText.TYPE_REMOTE, true)
                        buffer.append("B是明文，取B:${mPhoneResultB?.customerPhone}")
                        return@pick
                    }
                    // A and B both carry this code; C decides between A and C, and without C a
                    // plain A is used.
                    if (mPhoneResultA?.expressCode?.equals(mPhoneResultB?.expressCode) == true && mPhoneResultB?.expressCode == expressCode) {
                        if (mPhoneResultC?.expressCode != expressCode) {
                            if (!mPhoneResultA?.phone.isNullOrEmpty() && mPhoneResultA?.result?.isPrivacyNumber != true) {
                                mEtPhone.setText(mPhoneResultA?.phone, 0)
                                mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                                buffer.append("只有AB，A是明文。取A:${mPhoneResultA?.phone}")
                            }
                            return@pick
                        }
                        // With C present, A is taken when it agrees with C: an unmasked C must
                        // match A's first three characters and everything from index 7. For
                        // example, A "13812345678" and C "138****5678" share "138" and "5678".
                        if (!mPhoneResultC?.customerPhone.isNullOrEmpty()) {
                            if (mPhoneResultC?.customerPhone?.startsWith("*") != true && mPhoneResultA?.phone?.take(3) == mPhoneResultC?.customerPhone?.take(3) && mPhoneResultA?.phone?.drop(7) == mPhoneResultC?.customerPhone?.drop(7)) {
                                mEtPhone.setText(mPhoneResultA?.phone, 0)
                                mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                                buffer.append("ABC，A是明文。匹配前3后4 取A:${mPhoneResultA?.phone}")
                                return@pick
                            }
                            // A C that starts with "*", such as "*******5678", has no usable
                            // prefix, so only the part from index 7 is compared.
                            if (mPhoneResultC?.customerPhone?.startsWith("*") == true && mPhoneResultA?.phone?.drop(7) == mPhoneResultC?.customerPhone?.drop(7)) {
                                mEtPhone.setText(mPhoneResultA?.phone, 0)
                                mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                                buffer.append("ABC，A是明文。匹配后4 取A:${mPhoneResultA?.phone}")
                                return@pick
                            }
                            // Neither pattern matched, so C's number is shown with its msgType, or
                            // with -1 when C has none.
                            mEtPhone.setText(mPhoneResultC?.customerPhone, mPhoneResultC?.result?.msgType ?: -1)
                            buffer.append("ABC, 取C:${mPhoneResultC?.customerPhone}")
                            return@pick
                        }
                        // C has no phone: B is set if plain, then A if plain, so a plain A
                        // replaces the B just written.
                        if (!mPhoneResultB?.customerPhone.isNullOrEmpty() && mPhoneResultB?.result?.isPrivacyNumber != true) {
                            mEtPhone.setText(mPhoneResultB?.customerPhone, 0)
                            mEtPhone.showImageType(Phone7to11EditText.TYPE_REMOTE, true)
                            buffer.append("AB, B明文 取B:${mPhoneResultB?.customerPhone}")
                        }
                        if (!mPhoneResultA?.phone.isNullOrEmpty() && mPhoneResultA?.result?.isPrivacyNumber != true) {
                            mEtPhone.setText(mPhoneResultA?.phone, 0)
                            mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                            buffer.append("AB, A明文 取A:${mPhoneResultA?.phone}")
                        }
                        return@pick
                    }
                    // A and C carry this code and B does not. The same prefix and suffix
                    // comparison with C applies, with extra handling when A itself holds "*".
                    if (mPhoneResultA?.expressCode == expressCode && mPhoneResultA?.expressCode == mPhoneResultC?.expressCode) {
                        if (mPhoneResultB?.expressCode != expressCode) {
                            if (mPhoneResultC != null && !mPhoneResultC?.customerPhone.isNullOrEmpty()) {
                                if (mPhoneResultC?.customerPhone?.startsWith("*") != true && mPhoneResultA?.phone?.take(3) == mPhoneResultC?.customerPhone?.take(3) && mPhoneResultA?.phone?.drop(7) == mPhoneResultC?.customerPhone?.drop(7)) {
                                    // A masked A is never written. C's number goes in as local
                                    // data when the field already knows it, and otherwise as plain
                                    // text with its msgType.
                                    if (mPhoneResultA?.phone?.contains("*") != true) {
                                        mEtPhone.setText(mPhoneResultA?.phone, 0)
                                        mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                                    } else if (mEtPhone.isHasLocalPhone(mPhoneResultC?.customerPhone)) {
                                        mEtPhone.setLocalPhoneData(mPhoneResultC?.customerPhone, 0, false, false)
                                    } else {
                                        mEtPhone.setText(mPhoneResultC?.customerPhone, mPhoneResultC?.result?.msgType ?: -1)
                                    }
                                    buffer.append("AC，A是明文。匹配前3后4 取A:${mPhoneResultA?.phone}")
                                    return@pick
                                }
                                // The suffix-only match is used only when A holds no "*" at all.
                                if (mPhoneResultC?.customerPhone?.startsWith("*") == true && mPhoneResultA?.phone?.drop(7) == mPhoneResultC?.customerPhone?.drop(7) && mPhoneResultA?.phone?.contains("*") != true) {
                                    mEtPhone.setText(mPhoneResultA?.phone, 0)
                                    mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                                    buffer.append("AC，A是明文。匹配后4 取A:${mPhoneResultA?.phone}")
                                    return@pick
                                }
                                // A C made of eleven "*" characters has no digits to compare, so a
                                // plain A is used instead.
                                if (!mPhoneResultA?.phone.isNullOrEmpty() && mPhoneResultA?.phone?.contains("*") != true && mPhoneResultC?.customerPhone == "***********") {
                                    mEtPhone.setText(mPhoneResultA?.phone, 0)
                                    mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                                    buffer.append("AC，A是明文。C为代发，并且全是* 取A:${mPhoneResultA?.phone}")
                                    return@pick
                                }
                                mEtPhone.setText(mPhoneResultC?.customerPhone, mPhoneResultC?.result?.msgType ?: -1)
                                buffer.append("AC, 取C:${mPhoneResultC?.customerPhone}")
                            } else if (!mPhoneResultA?.phone.isNullOrEmpty() && mPhoneResultA?.result?.isPrivacyNumber != true) {
                                mEtPhone.setText(mPhoneResultA?.phone, 0)
                                mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                                buffer.append("AC, C没有值， 取A:${mPhoneResultA?.phone}")
                            }
                        }
                        return@pick
                    }
                    // B and C share a code. If A also shares it, nothing is changed; otherwise a
                    // privacy-number C is shown.
                    if (mPhoneResultB != null && mPhoneResultC != null && mPhoneResultB?.expressCode == mPhoneResultC?.expressCode) {
                        if (mPhoneResultA != null && mPhoneResultA?.expressCode == mPhoneResultB?.expressCode) {
                            return@pick
                        }
                        if (!mPhoneResultC?.customerPhone.isNullOrEmpty() && mPhoneResultC?.result?.isPrivacyNumber == true) {
                            mEtPhone.setText(mPhoneResultC?.customerPhone, mPhoneResultC?.result?.msgType ?: -1)
                            buffer.append("BC, C带*， 取C:${mPhoneResultC?.customerPhone}")
                        }
                    }
                } else {
                    // Without SMS undertake, a plain B wins first and is not added to the trace.
                    if (mPhoneResultB != null && !mPhoneResultB?.customerPhone.isNullOrEmpty() && mPhoneResultB?.result?.isPrivacyNumber != true) {
                        mEtPhone.setText(mPhoneResultB?.customerPhone, 0)
                        mEtPhone.showImageType(Phone7to11EditText.TYPE_REMOTE, true)
                        return@pick
                    }
                    // Next, A is compared against C with the same prefix and suffix match as
                    // above; where A is a privacy number, C's number is applied as local data
                    // instead.
                    if (mPhoneResultA?.expressCode == expressCode && mPhoneResultA?.expressCode == mPhoneResultC?.expressCode) {
                        if (mPhoneResultC?.customerPhone?.startsWith("*") != true && mPhoneResultA?.phone?.take(3) == mPhoneResultC?.customerPhone?.take(3) && mPhoneResultA?.phone?.drop(7) == mPhoneResultC?.customerPhone?.drop(7)) {
                            if (mPhoneResultA?.result?.isPrivacyNumber != true) {
                                mEtPhone.setText(mPhoneResultA?.phone, 0)
                                mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                            } else {
                                mEtPhone.setLocalPhoneData(mPhoneResultC?.customerPhone, 0, false, false)
                            }
                            buffer.append("AC，A是明文。匹配前3后4 取A:${mPhoneResultA?.phone}")
                            return@pick
                        }
                        if (mPhoneResultC?.customerPhone?.startsWith("*") == true && mPhoneResultA?.phone?.drop(7) == mPhoneResultC?.customerPhone?.drop(7) && mPhoneResultA?.result?.isPrivacyNumber != true) {
                            mEtPhone.setText(mPhoneResultA?.phone, 0)
                            mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                            buffer.append("AC，A是明文。匹配后4 取A:${mPhoneResultA?.phone}")
                            return@pick
                        }
                        if (!mPhoneResultA?.phone.isNullOrEmpty() && mPhoneResultA?.result?.isPrivacyNumber != true && mPhoneResultC?.customerPhone == "***********") {
                            mEtPhone.setText(mPhoneResultA?.phone, 0)
                            mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                            buffer.append("AC，A是明文。C为代发，并且全是* 取A:${mPhoneResultA?.phone}")
                            return@pick
                        }
                        // No rule matched, so C's number is applied through setLocalPhoneData with
                        // no further check.
                        mEtPhone.setLocalPhoneData(mPhoneResultC?.customerPhone, 0, true, false)
                        return@pick
                    }
                    // Otherwise a plain, non-privacy A is used.
                    if (mPhoneResultA != null && !mPhoneResultA?.phone.isNullOrEmpty() && mPhoneResultA?.result?.isPrivacyNumber != true) {
                        if (mPhoneResultA?.result?.isPrivacyNumber != true) {
                            mEtPhone.setText(mPhoneResultA?.phone, 0)
                            mEtPhone.showImageType(Phone7to11EditText.TYPE_OCR, true)
                        } else {
                            mEtPhone.setLocalPhoneData(mPhoneResultA?.phone, 0, true, false)
                        }
                        return@pick
                    }
                    // Last resort: C's number as local data if it has one, or else B's number,
                    // which may be empty.
                    if (mPhoneResultC != null && !mPhoneResultC?.customerPhone.isNullOrEmpty()) {
                        mEtPhone.setLocalPhoneData(mPhoneResultC?.customerPhone, 0, true, false)
                    } else if (mPhoneResultB != null) {
                        mEtPhone.setLocalPhoneData(mPhoneResultB?.customerPhone, 0, true, false)
                    }
                }
            }
        }
        // Only non-empty traces are written to XLogger, at error level.
        if (buffer.isNotEmpty()) {
            XLogger.error(TAG, "投递手机号设置2:$expressCode = >${buffer} 是否开启代发:$isNeedSMSUndertake")
        }

        // An empty result does not mean the field was left unchanged, since several rules in the
        // branch without SMS undertake set it without adding to the trace.
        return buffer.toString()
    }
}
