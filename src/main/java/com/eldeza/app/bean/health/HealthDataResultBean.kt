/*
 * Pairs an optional payload of type T with an optional dataIndex string.
 */
package com.eldeza.app.bean.health

class HealthDataResultBean<T>(val data: T? = null, val dataIndex: String? = null)
