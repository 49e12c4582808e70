/*
 * Holds nullable coordinates that default to zero, plus a required integer func_id.
 */
package com.eldeza.app.ui.fragment.mi.golf.bean

data class WatchBean(

    var longitude:Double? = 0.0,
    var latitude:Double? = 0.0,
    var func_id:Int

)
