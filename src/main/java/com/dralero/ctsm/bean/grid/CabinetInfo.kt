/*
 * Pairs a cabinet name with its CabinetDetails map of grid rows.
 */
package com.dralero.ctsm.bean.grid

data class CabinetInfo(var cabinetName: String, var cabinetDetails: CabinetDetails)
