/*
 * Serializable holder for one cabinet's grid rows and its starting column.
 */
package com.dralero.ctsm.bean.grid

import java.io.Serializable

data class CabinetDetail(
    var cabinetNo: String,
    var startColumn:Int,
    var cabinetDetail: List<List<GridBean>>
) : Serializable
