/*
 * Implementers receive one result string through rouSetMedicine.
 */
package com.eldeza.app.inface

interface RouMedicine {
    fun rouSetMedicine(result:String)
}
