/*
 * Plain holder of three nullable strings, which stay null until assigned.
 */
package com.eldeza.app.bean

class SpoType {

    var type: String? = null
    var dis: String? = null
    var sped: String? = null


}
