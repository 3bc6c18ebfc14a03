package com.dralero.ctsm.bean.grid

/**
 * Held in GridBean.batchStatus, which defaults to null and is neither parcelled nor copied.
 */
enum class BatchBoxStatus {
    NO_BATCH_BOX, // 非批次箱
    CLOSED, // 批次箱关闭
    OPEN,  // 批次箱打开
    BIND //绑定格子数量
}
