/*
 * Paging request parameters plus three cache options. The cache fields have only setters, so they
 * cannot be read back through this class.
 */
package com.dralero.ctsm.bean.param;

/**
 * 分页请求参数
 */
public class PageRequestParam {
    /**
     * Both ints default to 0 until set, and this class does not check their range.
     */
    private int pageIndex;
    private int pageSize;
    private String requestKey;
    private boolean needCache;
    /**
     * needCache and skipCache are independent booleans, and nothing here prevents setting both.
     */
    private boolean skipCache;
    private String cacheKey;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public void setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
