/*
 * Carries one progress entry with two name strings and a Float progress value; every field has a
 * default, so it can be built with no arguments.
 */
package com.eldeza.app.bean

@NotProguard
class MarathonProgressBean(val pname_ch : String="", val pname_en : String ="", val proceed : Float=0.0f)
