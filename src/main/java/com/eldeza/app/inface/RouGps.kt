/*
 * rouGpsUpdate has an empty default body, so implementers may skip overriding it.
 */
package com.eldeza.app.inface

interface RouGps {
    fun rouGpsUpdate(){

    }
}
