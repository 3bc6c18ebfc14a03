/*
 * Draws a cabinet as a weighted GridLayout: row 0 holds a section title across all columns, row 1
 * a title per column, and box cells stack down from row 2 with heights from their type. setBox
 * rebuilds everything, queuing each view with its LayoutParams in boxViewList and adding them all
 * in one pass. Box cells are coloured by status and report taps through the click listener.
 */
package com.dralero.ctsm.view.grid

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.TextView

import com.dralero.ctsm.R
import com.dralero.ctsm.bean.grid.CabinetDetail
import com.dralero.ctsm.bean.grid.GridBean

import me.dm7.barcodescanner.core.DensityUtil

class BoxGridLayout : GridLayout {
    /**
     * Views waiting to be added, with their params; cleared on each setBox and filled by the add
     * helpers.
     */
    private val boxViewList = ArrayList<GridItem>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * lateinit, so a tap on a box before setOnBoxClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onBoxClickListener: ((status: String, boxCode: String, booingFlag: Int?) -> Unit)

    fun setOnBoxClickListener(onBoxClickListener: ((status: String, boxCode: String, booingFlag: Int?) -> Unit)) {
        this.onBoxClickListener = onBoxClickListener
    }


    /**
     * Read by addItem, so setBox stores it before building any cell.
     */
    private var inWhiteList: Boolean = false

    fun setBox(data: CabinetDetail, inWhiteList: Boolean) = run {
        this.inWhiteList = inWhiteList
        this.removeAllViews()
        this.boxViewList.clear()

        // One grid column per entry of cabinetDetail, each entry listing its cells top to bottom.
        this.columnCount = data.cabinetDetail.size
        var index = data.startColumn
        var columnIndex = 0

        // cabinetNo must parse as an Int, otherwise parseInt throws NumberFormatException.
        addTitle(Integer.parseInt(data.cabinetNo), columnCount)


        // First pass: higher becomes the tallest column height in grid units, and displayHigh the
        // height of the last column holding a type -1 or 9 cell, where both types count 0.
        var higher = 0
        var displayHigh = 0
        var boxHigh = 0
        var isHighDisplay = false
        for (infos in data.cabinetDetail) {
            boxHigh = 0
            isHighDisplay = false
            for (info in infos) {
                boxHigh += getBoxHigh(info.type)
                if (info.type == -1 || info.type == 9) {
                    isHighDisplay = true
                }
            }
            if (isHighDisplay) {
                displayHigh = boxHigh
            }
            if (higher < boxHigh) {
                higher = boxHigh
            }
        }

        // The screen fills the gap to the tallest column, e.g. a tallest column of 6 units and 4
        // units of other cells in the screen column give a screen 2 units high.
        displayHigh = higher - displayHigh
        for (infos in data.cabinetDetail) {

            var rowIndex = 2
            var num = 0
            // Titles count from startColumn + 1, e.g. startColumn 0 titles the first column 第1列.
            addColumnTitle(columnIndex, ++index)

            for (info in infos) {
                val high = getBoxHigh(info.type)
                if (info.type == 9) {
                    addDisplayItem(columnIndex, rowIndex, 1, displayHigh)
                    rowIndex += displayHigh
                } else {
                    // Only box cells are numbered, restarting at 1 in each column, so the screen
                    // takes no number.
                    num++
                    addItem(columnIndex, rowIndex, 1, high, num, info)
                    rowIndex += high
                }
            }

            // rowCount is only raised here, to the deepest row any column reaches, so every row
            // spec fits the grid.
            if (rowIndex > rowCount) {
                rowCount = rowIndex
            }

            columnIndex++
        }


        // Passing true adds each child without requesting a layout per view.
        boxViewList.forEach {
            this.addViewInLayout(it.view, -1, it.layoutParams, true)
        }
    }

    /**
     * 添加一个view
     */
    private fun addItem(x: Int, y: Int, width: Int, high: Int, num: Int, gridBean: GridBean) = run {
        val params = LayoutParams()
        val margin = DensityUtil.dip2px(context, 1f)
        params.setMargins(margin, margin, margin, margin)
        // Span and weight both equal the cell size, and with zero width and height space is split
        // by weight, so a 2-unit cell is twice as tall as a 1-unit cell.
        params.columnSpec = spec(x, width, width.toFloat())
        params.rowSpec = spec(y, high, high.toFloat())
        params.height = 0
        params.width = 0

        val view = TextView(context)
        view.gravity = Gravity.CENTER
        view.text = num.toString()

        // Kept for a status no branch matches: white background with white text.
        view.setBackgroundColor(Color.WHITE)
        view.setTextColor(resources.getColor(R.color.white))
        view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        view.setTextColor(resources.getColor(R.color.white))
        when (gridBean.status) {
            "broken" -> {
                view.setTextColor(resources.getColor(R.color.white))
                view.setBackgroundColor(resources.getColor(R.color.grid_broken))
            }
            "locked" -> {
                view.setTextColor(resources.getColor(R.color.white))
                view.setBackgroundColor(resources.getColor(R.color.grid_locked))
            }
            "overdue" -> {
                view.setTextColor(resources.getColor(R.color.white))
                view.setBackgroundColor(resources.getColor(R.color.grid_overdue))
            }
            "noUsed" -> {
                val bookingFlag = gridBean.bookingFlag
                // A free box booked with flag 1 is drawn as used unless inWhiteList is set.
                if (bookingFlag != null && bookingFlag == 1 && !inWhiteList) {
                    view.setTextColor(resources.getColor(R.color.white))
                    view.setBackgroundColor(resources.getColor(R.color.grid_used))
                } else {
                    view.setTextColor(resources.getColor(R.color.text_second))
                    view.setBackgroundColor(resources.getColor(R.color.grid_no_used))
                }
            }
            "used" -> {
                view.setTextColor(resources.getColor(R.color.white))
                view.setBackgroundColor(resources.getColor(R.color.grid_used))
            }
        }
        view.setOnClickListener {
            // A null status or box code is passed as an empty string.
            onBoxClickListener.invoke(gridBean.status.orEmpty(), gridBean.boxCode.orEmpty(), gridBean.bookingFlag)
        }

        boxViewList.add(GridItem(view, params))
    }


    private fun addDisplayItem(x: Int, y: Int, width: Int, high: Int) = run {
        val view = TextView(context)
        view.gravity = Gravity.CENTER

        view.setBackgroundColor(Color.WHITE)
        view.text = "屏幕"
        view.setTextColor(resources.getColor(R.color.text_second))
        view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)


        val params = LayoutParams()
        val margin = DensityUtil.dip2px(context, 1f)
        params.setMargins(margin, margin, margin, margin)
        params.columnSpec = spec(x, width, width.toFloat())
        params.rowSpec = spec(y, high, high.toFloat())
        params.height = 0
        params.width = 0

        boxViewList.add(GridItem(view, params))
    }

    private fun addTitle(num: Int, width: Int) = run {
        val view = TextView(context)
        view.gravity = Gravity.CENTER

        view.setBackgroundColor(Color.WHITE)
        view.text = "第" + num + "节"
        view.setTextColor(resources.getColor(R.color.text_second))
        view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)


        val params = LayoutParams()
        val margin = DensityUtil.dip2px(context, 1f)
        params.setMargins(margin, margin, margin, margin)
        // Spans every column on row 0, and weight 0 with a fixed 35dp height keeps the title from
        // stretching.
        params.columnSpec = spec(0, width, width.toFloat())
        params.rowSpec = spec(0, 1, 0f)
        params.height = DensityUtil.dip2px(context, 35f)
        params.width = 0

        boxViewList.add(GridItem(view, params))

    }

    private fun addColumnTitle(x: Int, columnNum: Int) = run {
        val view = TextView(context)
        view.gravity = Gravity.CENTER

        view.setBackgroundColor(Color.WHITE)
        view.text = "第" + columnNum + "列"
        view.setTextColor(resources.getColor(R.color.text_second))
        view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)


        val params = LayoutParams()
        val margin = DensityUtil.dip2px(context, 1f)
        params.setMargins(margin, margin, margin, margin)
        params.columnSpec = spec(x, 1, 1f)
        // Row 1 with weight 0, so column titles stay at 35dp.
        params.rowSpec = spec(1, 1, 0f)
        params.height = DensityUtil.dip2px(context, 35f)
        params.width = 0

        boxViewList.add(GridItem(view, params))
    }


    /**
     * 获取箱格高度，1个高度相当于一个格子
     */
    private fun getBoxHigh(model: Int): Int = run {
        // Heights in grid rows: types 6, 7, 8 and every unlisted type, -1 included, give 0 and add
        // no rows.
        when (model) {
            0, 3, 4 -> return 1
            1, 5 -> return 2
            2 -> return 3
            6, 7 -> return 0
            8 -> return 0;
            9 -> return 0; //显示屏幕占位，高度在 setBox 中单独计算
        }
        return 0
    }

    /**
     * Pairs a view with the params setBox adds it with.
     */
    class GridItem(var view: View, var layoutParams: LayoutParams) {

    }
}
