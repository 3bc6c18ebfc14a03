/*
 * Generic page wrapper that does not extend ErrorResult; rows stays null and total stays 0 when
 * unset.
 */
package com.dralero.ctsm.network.response;

import java.util.List;

/**
 * 分页数据：rows + total
 */
public class PageResult<T> {
    private List<T> rows;
    private int total;

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
