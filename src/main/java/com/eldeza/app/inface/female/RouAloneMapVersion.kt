/*
 * Map version callbacks with error and success strings. Unlike the sibling callbacks, this
 * MapVersion parameter is non-null.
 */
package com.eldeza.app.inface.female

import com.eldeza.app.bean.MapVersion

interface RouAloneMapVersion {
    fun rouAloneMapVersion(mapVersion: MapVersion)

    fun rouAloneMapVersionErr(v: String)

    fun rouAloneMapVersionSec(v: String)
}
