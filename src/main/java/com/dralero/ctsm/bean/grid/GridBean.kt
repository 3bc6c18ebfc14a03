/*
 * Models one grid cell for a cabinet layout, or a container cell whose childItems hold nested rows
 * of cells. getBoxHigh turns box types into a height in cell units, recursing through containers
 * and counting display cells as one unit each. getBoxIndex and getGridIndex read the numbers
 * before and after the first dash of boxCode. Instances move between components by Parcelable,
 * where the parcel constructor and writeToParcel share one field order, or by Serializable.
 */
package com.dralero.ctsm.bean.grid

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.io.Serializable

/**
 * 功能：格口信息
 */
class GridBean() : Serializable, Parcelable {
    var boxNo: Int? = 0
    var cabNo: Int? = 0
    /**
     * Not written to the parcel or set by copy(), so it comes back null there.
     */
    var batchStatus: BatchBoxStatus? = null

    /**
     * -1: 使用变量Boxcode和status代替
     * 0：小箱1
     * 1：中箱
     * 2：大箱
     */
    var type: Int = 0
    var boxCode: String? = null
    var status: String? = null

    /**
     * When non-empty and boxCode or status is null, the cell is a container, and getBoxHigh
     * derives its height from these rows.
     */
    var childItems: List<List<GridBean>>? = null

    /**
     * 0：空箱
     */
    var bookingFlag: Int? = 0

    var selected: Boolean? = false

    //格口排序辅助
    // 用箱号和柜号去定列号
    var rowNo: Int? = 0
    var columnNo: Int? = 0

    fun isDisplay(): Boolean {
        return type == -1 || type == 9
    }

    /**
     * 是否是装箱
     */
    fun isBoxContainer(): Boolean {
        return (boxCode == null || status == null) && childItems != null && !childItems!!.isEmpty()
    }

    /**
     * 判断箱型是否相同
     */
    fun isSameType(type: Int): Boolean {
        if (type == this.type) {
            //箱型相同
            return true
        }
        // Types 0 and 4 count as the same in either order, so isSameType(4) is true when type is
        // 0.
        if (type == 0 && this.type == 4) {
            return true
        }
        return if (type == 4 && this.type == 0) {
            true
        } else false
    }

    /**
     * Leaf cells map their type to a fixed height; containers sum each row, counting a display
     * child as 1 and recursing into the others.
     */
    fun getBoxHigh(): Int {
        if (isBoxContainer()) {
            var selfHigh = 0
            var isDisplay = false
            for (singleBoxContainer in childItems!!) {
                var isContainerBox = false
                var selfElementHeight = 0
                for (child in singleBoxContainer) {
                    if (child.isDisplay()) {
                        isDisplay = true
                        isContainerBox = true
                        selfElementHeight++
                    } else {
                        selfElementHeight += child.getBoxHigh()
                    }
                }
                // The first row without display children sets the height and ends the loop; for
                // example, [[type 1, type 0]] gives 2 + 1 = 3.
                if (!isContainerBox) { //一箱高的小格口放在一个容器内，直接计算一次即可，不累加
                    selfHigh = selfElementHeight
                    break
                } else if (isDisplay && childItems!!.size == 1) {
                    // isDisplay is not reset per row; when there is a single row that holds a
                    // display cell, that row's sum is returned directly.
                    return selfElementHeight
                }
                // 结果取最后计算的一行
                selfHigh = selfElementHeight
            }
            return selfHigh
        }
        // For example, type 2 gives 3, type 5 gives 2, and -1 or any unlisted type gives 0.
        return when (type) {
            1, 5 -> 2
            2 -> 3
            0, 3, 4 -> 1
            else -> 0
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other misreads every later field.
     */
    constructor(parcel: Parcel) : this() {
        boxNo = parcel.readValue(Int::class.java.classLoader) as? Int
        cabNo = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readInt()
        boxCode = parcel.readString()
        status = parcel.readString()
        bookingFlag = parcel.readValue(Int::class.java.classLoader) as? Int
        selected = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        rowNo = parcel.readValue(Int::class.java.classLoader) as? Int
        columnNo = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(boxNo)
        parcel.writeValue(cabNo)
        parcel.writeInt(type)
        parcel.writeString(boxCode)
        parcel.writeString(status)
        parcel.writeValue(bookingFlag)
        parcel.writeValue(selected)
        parcel.writeValue(rowNo)
        parcel.writeValue(columnNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Copies scalar fields only; childItems and batchStatus keep their defaults in the copy.
     */
    fun copy(): GridBean {
        val gridBean = GridBean()
        gridBean.boxNo = boxNo
        gridBean.cabNo = cabNo
        gridBean.type = type
        gridBean.boxCode = boxCode
        gridBean.status = status
        gridBean.bookingFlag = bookingFlag
        gridBean.columnNo = columnNo
        gridBean.rowNo = rowNo
        gridBean.selected = selected
        return gridBean
    }
    fun getBoxIndex():Int{
        // For example, boxCode "3-12" gives 3; a non-numeric first part, as in "A-12", prints the
        // exception and gives 0.
        if(!TextUtils.isEmpty(boxCode) && boxCode!!.contains("-")){
            val boxCodeSplit = boxCode!!.split("-".toRegex()).toTypedArray()
            var boxIndex = 0
            if (boxCodeSplit.size >= 2) {
                try {
                    boxIndex = boxCodeSplit[0].toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        return boxIndex
        }else
        return 0
    }
    fun getGridIndex():Int{
        // For example, "3-12" gives 12; extra parts, as in "3-12-1", are ignored, and a boxCode
        // without a dash gives 0.
        if(!TextUtils.isEmpty(boxCode) && boxCode!!.contains("-")){
        val boxCodeSplit = boxCode!!.split("-".toRegex()).toTypedArray()
        var gridIndex = 0
        if (boxCodeSplit.size >= 2) {
            try {
                gridIndex = boxCodeSplit[1].toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return gridIndex
        }else
        return 0
    }
    /**
     * Rebuilds instances from a parcel through the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<GridBean> {
        override fun createFromParcel(parcel: Parcel): GridBean {
            return GridBean(parcel)
        }

        override fun newArray(size: Int): Array<GridBean?> {
            return arrayOfNulls(size)
        }
    }

}
