/*
 * Maps string keys to grid rows; the map stays null until assigned.
 */
package com.dralero.ctsm.bean.grid

class CabinetDetails {
    var cabinetDetails: Map<String, List<List<GridBean>>>? = null
}
