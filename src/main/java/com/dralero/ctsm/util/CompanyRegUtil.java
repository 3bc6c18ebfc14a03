/*
 * Matches a parcel number against the saved per-company patterns, in list order.
 */
package com.dralero.ctsm.util;

import android.text.TextUtils;

import com.dralero.ctsm.bean.ComRegex;

import java.util.List;

/**
 * 用本地保存的快递公司单号正则识别单号所属公司
 */
public class CompanyRegUtil {

    /**
     * @return 第一个正则匹配单号的公司；没有正则库或都不匹配时为null
     */
    public static ComRegex getCompanyIdReg(String expressNo) {
        List<ComRegex> list = ShareManager.getComRegexList();
        if (list == null || TextUtils.isEmpty(expressNo)) {
            return null;
        }
        for (ComRegex comRegex : list) {
            // matches needs the whole number to fit the pattern. Blank patterns are skipped, and a
            // malformed pattern throws out of this method.
            if (!TextUtils.isEmpty(comRegex.getRegularStr()) && expressNo.matches(comRegex.getRegularStr())) {
                return comRegex;
            }
        }
        return null;
    }
}
