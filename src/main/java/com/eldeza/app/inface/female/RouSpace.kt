/*
 * A single callback that reports a type together with the free and total space, all three as
 * strings.
 */
package com.eldeza.app.inface.female

interface RouSpace {
    fun rouGetSpace(type:String,spaceSize:String,totalSpace:String)
}
