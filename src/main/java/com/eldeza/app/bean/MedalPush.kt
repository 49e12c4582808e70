/*
 * Describes a medal entry with text, a picture and a gray picture, plus two flags that default to
 * false; only pictureGray is read-only.
 */
package com.eldeza.app.bean

@NotProguard
data class MedalPush(
    var title: String? = null,
    var content: String? = null,
    var picture: String? = null,
    val pictureGray: String?=null,
    var isChoose: Boolean = false,
    var isCurrent: Boolean = false,
)
