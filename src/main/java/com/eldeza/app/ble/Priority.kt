/*
 * Three task levels whose int values rank HIGH (2) above MEDIUM (1) above LOW (0).
 */
package com.eldeza.app.ble

/**
 * @Des:任务级别
 */

enum class Priority(val value: Int) {
    HIGH(2),
    MEDIUM(1),
    LOW(0)

}
