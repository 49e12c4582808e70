/*
 * Contract through which a list of StoresBean records is handed to whoever implements rouExcel.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.excel.router

import com.eldeza.app.ui.fragment.mi.fitness.coach.excel.bean.StoresBean

/*
** 表格数据
**/

interface RouExcel {
    fun rouExcel(storesBeans: List<StoresBean>)
}
