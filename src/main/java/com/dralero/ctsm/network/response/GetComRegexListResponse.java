/*
 * Returns the list of ComRegex entries on an ErrorResult response; the list is null until set.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.ComRegex;

import java.util.List;

/**
 * 功能作用：快递公司单号规则列表
 */

public class GetComRegexListResponse extends ErrorResult {
    private List<ComRegex> data;

    public List<ComRegex> getData() {
        return data;
    }

    public void setData(List<ComRegex> data) {
        this.data = data;
    }
}
