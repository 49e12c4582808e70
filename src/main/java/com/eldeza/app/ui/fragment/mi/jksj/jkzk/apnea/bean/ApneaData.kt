/*
 * Holds a single string value, used as the payload of ApneaDayRes.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.bean

class ApneaData(val dataValue: String)
