/*
 * A single method passes implementers one Boolean flag, isUpgrade.
 */
package com.eldeza.app.inface

interface RouMapUiIsUpgrade {
    fun rouMapUiIsUpgrade(isUpgrade:Boolean)
}
