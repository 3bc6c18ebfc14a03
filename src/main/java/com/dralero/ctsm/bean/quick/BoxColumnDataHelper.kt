/*
 * Sets the batchStatus of every GridBean in the four column lists of a BoxColumnData from the
 * matching box of a BatchTask; null column lists are skipped.
 */
package com.dralero.ctsm.bean.quick

import com.dralero.ctsm.activity.scan.batch.BatchBox
import com.dralero.ctsm.activity.scan.batch.BatchTask
import com.dralero.ctsm.bean.grid.BatchBoxStatus
import com.dralero.ctsm.bean.grid.GridBean

object BoxColumnDataHelper {


    /** 更新每一个箱格数据的批次状态
     */
    fun fillBatchTask(task: BatchTask, data: BoxColumnData) {
        data.oneColumn.orEmpty().forEach { update(task, it) }
        data.twoColumn.orEmpty().forEach { update(task, it) }
        data.threeColumn.orEmpty().forEach { update(task, it) }
        data.fourColumn.orEmpty().forEach { update(task, it) }
    }

    private fun update(task: BatchTask, gridBean: GridBean) {
        // A box matches only when both boxIndex and gridIndex equal the cell's, and null boxes or
        // no match gives NO_BATCH_BOX.
        val batchBox: BatchBox? = task.boxes?.find { it.boxIndex == gridBean.getBoxIndex() && it.gridIndex == gridBean.getGridIndex() }

        this.run {
            if (batchBox == null) {
                gridBean.batchStatus = BatchBoxStatus.NO_BATCH_BOX
            } else if (batchBox.isOccupy) {
                gridBean.batchStatus = BatchBoxStatus.BIND
            } else if (batchBox.isOpen) {
                gridBean.batchStatus = BatchBoxStatus.OPEN
            } else {
                gridBean.batchStatus = BatchBoxStatus.CLOSED
            }
        }
    }
}
