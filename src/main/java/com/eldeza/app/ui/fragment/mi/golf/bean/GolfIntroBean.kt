/*
 * Pairs title and content text, both defaulting to empty, with an integer image.
 */
package com.eldeza.app.ui.fragment.mi.golf.bean

class GolfIntroBean (
    val title:String  = "",
    val content:String = "",
    val image:Int
)
