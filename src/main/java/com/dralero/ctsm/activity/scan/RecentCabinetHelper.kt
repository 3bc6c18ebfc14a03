/*
 * Keeps a list of recently used cabinets in MemoryStorage, with every read and write running on an
 * IO-dispatcher coroutine scope. Writes stamp each cabinet with a millisecond time. Loading reads
 * the stored entries, copies them into new local Cabinet objects, prunes older rows, then calls
 * back on the main thread. Each call launches its own coroutine, so calls made close together may
 * finish in any order.
 */
package com.dralero.ctsm.activity.scan

import com.dralero.ctsm.bean.Cabinet
import com.dralero.ctsm.util.MemoryStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RecentCabinetHelper {

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * 外部使用接口，使用柜子序列重置缓存柜子
     */
    fun resetCabinet(items: List<Cabinet>) {
        scope.launch {
            var updateTime = System.currentTimeMillis()
            for (cabinet in items) {
                MemoryStorage.getInstance().insertRecentCabinet(cabinet, updateTime)
                // Decrementing keeps the stamps distinct and descending, so the input order
                // becomes the recency order: three items at 1000 get 1000, 999 and 998.
                updateTime--
            }
        }
    }

    /**
     * 使用了单个新柜子，更新柜子缓存
     */
    fun updateCabinet(cabinet: Cabinet) {
        scope.launch {
            val updateTime = System.currentTimeMillis()
            MemoryStorage.getInstance().insertRecentCabinet(cabinet, updateTime)
        }
    }

    /**
     * 加载柜子并清理过期数据
     */
    fun loadRecentCabinets(callback: ILoadRecentCabinets) {
        scope.launch {
            val cabinetList = MemoryStorage.getInstance().getRecentCabinets()
            val resultList = mutableListOf<Cabinet>()
            cabinetList.forEach {
                val tmpCab = Cabinet()
                tmpCab.cabinetId = it.cabinetId
                tmpCab.cabinetName = it.name
                tmpCab.address = it.address
                tmpCab.isLocal = true
                resultList.add(tmpCab)
            }
            if (cabinetList.isNotEmpty()) {
                // Deletes stored rows stamped before the last returned entry's update time.
                MemoryStorage.getInstance().deleteRecentCabinetBefore(cabinetList.last().updateTime)
            }
            // 回调在主线程执行
            withContext(Dispatchers.Main) {
                callback.onLoadCabinet(resultList)
            }
        }
    }
}
