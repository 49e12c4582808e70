/*
 * Wraps one MedicineScanData, which must be supplied at construction.
 */
package com.eldeza.app.ui.fragment.remind.bean

class MedicineScanRes(var showapi_res_body: MedicineScanData)
