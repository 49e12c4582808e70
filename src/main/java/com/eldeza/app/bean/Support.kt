/*
 * Describes supported commands, each with an id and lists of models and versions.
 */
package com.eldeza.app.bean

data class Support(
    val commonds: List<SupportCommonds>
) {

    data class SupportCommonds(
        val commondId: String,
        val supportModel: List<String>,
        val supportVersion: List<String>,
        val supportVersionHK: List<String>
    )
}
