package com.dralero.ctsm.base.core.mvp.list;

import com.dralero.ctsm.network.response.Result;

import java.util.List;

/**
 * <p>
 * Description: 分页的结果
 */

public interface IPagerResult<M> extends Result {
    /**
     * 获取本次加载的数据条数
     */
    int getLoadPageSize();

    /**
     * 是否为加载空数据
     */
    boolean isLoadEmpty();

    /** 返回多少个数据是最后一页 */
    int getPageSize();

    /**
     * 服务器数据总条数
     */
    int getPagerTotal();

    /**
     * 判断加载成功
     */
    boolean isLoaded();

    /**
     * 加载的数据列表
     */
    List<M> getLoadItems();
}
