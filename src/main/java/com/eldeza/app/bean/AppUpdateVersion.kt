/*
 * Holds a server reply about an app update: a status envelope of code, message and success flag
 * that wraps one nullable Data record of release details.
 */
package com.eldeza.app.bean

data class AppUpdateVersion(
    var code: Int?,
    var `data`: Data?,
    var msg: String?,
    var success: Boolean?
) {
    /**
     * Release details, with every field nullable and given no default, so each constructor
     * argument must be passed, even if it is null.
     */
    data class Data(
        var id: Long?,
        var createUser: String?,
        var createDept: Int?,
        var createTime: String?,
        var updateUser: String?,
        var updateTime: String?,
        var isDeleted: Int?,
        var status: Int?,
        var upgradeName: String?,
        var client: Int?,
        var readme: String?,
        var version: String?,
        var versionNum: Int?,
        var adaptedVersion: String?,
        var upgradeType: Int?,
        var tipInfo: String?,
        var upgradeSize: String?,
        var upgradeUrl: String?
    )
}
