/*
 * Carries an error string, a list of paths and a status.
 */
package com.eldeza.app.bean.diary

data class Diary(val error: String, val path: List<String>, val status: String)
