/*
 * A single method hands implementers one Boolean flag, isWhistler.
 */
package com.eldeza.app.inface

interface RouWhistler {
    fun rouWhistler(isWhistler: Boolean)
}
