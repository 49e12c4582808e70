/*
 * Pairs a nullable link with a nullable name, both reassignable.
 */
package com.eldeza.app.bean.qs

data class UploadBean(
    var link: String?,
    var name: String?
)
