/*
 * One page of express items together with the total count; totalCount is boxed and may be null.
 */
package com.dralero.ctsm.bean;

import java.util.List;

/**
 * 快件分页列表（dispatch/getCourierExpressList）
 */
public class ExpressList {
    private Integer totalCount;
    private List<Express> expressList;

    public Integer getTotalCount() {
        return totalCount;
    }

    public List<Express> getExpressList() {
        return expressList;
    }
}
