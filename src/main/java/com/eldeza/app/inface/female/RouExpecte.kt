/*
 * Two abstract callbacks: a boolean after setting, and the fetched value as a String.
 */
package com.eldeza.app.inface.female

interface RouExpecte {

    fun rouSetExpecte(isSuc:Boolean)

    fun rouGetExpecte(expecte:String)

}
