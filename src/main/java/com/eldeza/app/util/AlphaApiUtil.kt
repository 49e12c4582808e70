/*
 * Signs request parameters for the Alpha API with an uppercase MD5 hash. alphaMd5Params2 flattens
 * the caller's parameters with toUrlParams, joins them with a millisecond timestamp and the secret
 * key, hashes that string, and returns the parameters plus timestamp, sign and public key.
 * sortedQueryStringFromDict builds the timestamp part. serializeObject is a sorted flattener
 * alongside toUrlParams, which keeps map order.
 */
package com.eldeza.app.util

import java.lang.reflect.Modifier
import java.security.MessageDigest

object AlphaApiUtil {
    // 替换为你的实际密钥
    private const val alphaPK = "YOUR_ALPHA_PK"
    /**
     * The secret is only appended to the string being hashed and is never put into the returned
     * map; the public key goes out as "key".
     */
    private const val alphaSK = "YOUR_ALPHA_SK"

    // 基础 URL
    const val AlphaURL = "http://api.example:80/"

    /**
     * The signature depends on the timestamp, so two calls with the same params give different
     * signs.
     */
    fun alphaMd5Params2(params: Map<String, Any?>): Map<String, Any?> {
        // 生成时间戳（毫秒级）
        val timestamp = System.currentTimeMillis().toString()

        // 生成待签名的第一部分字符串
        val timestampDict = mapOf("timestamp" to timestamp)
        // Always "timestamp=<ms>"; e.g. with timestamp 123 and params {a=1, b=[x]}, the hashed
        // string is "a=1&b[0]=x&timestamp=123&key=" followed by alphaSK, and with empty params
        // just "timestamp=123&key=" plus alphaSK.
        val part1 = sortedQueryStringFromDict(timestampDict)

        // 生成待签名的第二部分字符串
        val part2 = toUrlParams(params)

        // 组合待签名字符串
        val stringToSign = "$part2&$part1&key=$alphaSK"

        // 计算 MD5 签名
        val sign = md5Uppercase(if (part2.isEmpty()) "$part1&key=$alphaSK" else stringToSign)

        // 构建输出字典
        return params.toMutableMap().apply {
            // The returned map is a copy, so the caller's map is unchanged; any existing
            // timestamp, sign or key entries are overwritten.
            this["timestamp"] = timestamp
            this["sign"] = sign
            this["key"] = alphaPK
        }
    }

    // 计算 MD5 并转换为大写
    fun md5Uppercase(input: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        // The input is encoded as UTF-8 before hashing, so non-ASCII values hash by their UTF-8
        // bytes.
        val digest = md5.digest(input.toByteArray(Charsets.UTF_8))
        // Each of the 16 digest bytes becomes two uppercase hex digits, giving 32 characters.
        return digest.joinToString("") {
            "%02X".format(it)
        }
    }

    // 将字典转换为排序的查询字符串（用于时间戳部分）
    fun sortedQueryStringFromDict(dict: Map<String, Any?>): String {
        // Only empty strings are dropped; a null value stays and is rendered as "null".
        val filtered = dict.filterValues { it !is String || it.isNotEmpty() }
        // Keys are sorted in natural string order before joining.
        val sorted = filtered.toSortedMap()
        return sorted.entries.joinToString("&") { (key, value) ->
            "$key=$value"
        }
    }

    // 将对象转换为排序的查询字符串
    fun serializeObject(obj: Any?, prefix: String = ""): String {
        val parts = mutableListOf<String>()
        when (obj) {
            is Map<*, *> -> {
                // Keys are stringified and sorted, so the output does not depend on the map's
                // iteration order.
                val sortedKeys = obj.keys.map { it.toString() }.sorted()
                for (key in sortedKeys) {
                    val fullKey = if (prefix.isNotEmpty()) "$prefix.$key" else key
                    val serialized = serializeObject(obj[key], fullKey)
                    if (serialized.isNotEmpty()) {
                        parts.add(serialized)
                    }
                }
            }
            is List<*> -> {
                // An empty list contributes nothing.
                if (obj.isEmpty()) return ""
                for (i in obj.indices) {
                    val fullKey = "$prefix[$i]"
                    val serialized = serializeObject(obj[i], fullKey)
                    if (serialized.isNotEmpty()) {
                        parts.add(serialized)
                    }
                }
            }
            is String, is Number -> {
                // Strings and numbers are the only leaves; booleans, nulls and other types reach
                // else and yield nothing. E.g. {b=[1,2], a="x"} gives "a=x&b[0]=1&b[1]=2".
                return "$prefix=$obj"
            }
            else -> ""
        }
        return parts.joinToString("&")
    }

    // 将对象转换为 URL 参数字符串
    fun toUrlParams(obj: Any?, prefix: String? = null): String {
        // Map entries keep the map's own iteration order with no sorting, so the signed string
        // follows the order in which params were inserted.
        val parts = mutableListOf<String>()
        when (obj) {
            null -> {} // 忽略 null 值
            is List<*> -> {
                // A list with no prefix yields keys like "[0]".
                obj.forEachIndexed { index, item ->
                    val newPrefix = "${prefix ?: ""}[$index]"
                    parts.add(toUrlParams(item, newPrefix))
                }
            }
            is Map<*, *> -> {
                obj.forEach { (key, value) ->
                    val newPrefix = if (prefix != null) "$prefix.$key" else "$key"
                    parts.add(toUrlParams(value, newPrefix))
                }
            }
            is Array<*> -> {
                obj.forEachIndexed { index, item ->
                    val newPrefix = "${prefix ?: ""}[$index]"
                    parts.add(toUrlParams(item, newPrefix))
                }
            }
            is Number, is String, is Boolean -> {
                // A top-level scalar with no prefix has no key to attach to and contributes
                // nothing.
                if (prefix != null) {
                    parts.add("$prefix=$obj")
                }
            }
            else -> {
                // 处理自定义对象
                val fields = obj.javaClass.declaredFields.filter {
                    // 排除静态字段
                    !Modifier.isStatic(it.modifiers)
                }
                // Only the object's own declared non-static fields are read; superclass fields are
                // not included.
                fields.forEach { field ->
                    field.isAccessible = true
                    val fieldValue = field.get(obj)
                    val fieldName = field.name
                    val newPrefix = if (prefix != null) "$prefix.$fieldName" else fieldName
                    parts.add(toUrlParams(fieldValue, newPrefix))
                }
            }
        }
        // Empty pieces from nulls or empty containers are dropped, so no "&&" appears.
        return parts.filter { it.isNotEmpty() }.joinToString("&")
    }
}
