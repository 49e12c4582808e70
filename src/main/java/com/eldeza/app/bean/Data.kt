/*
 * Builds a new list of ten Status entries on each call: the first is closed, and the remaining
 * nine are open with different n and ms text.
 */
package com.eldeza.app.bean

class Data {
    companion object {
        @JvmStatic
        fun status(): List<Status> {
            val statusList = mutableListOf<Status>()
            for (i in 0..9) {
                val status = Status()
                // Only i = 0 passes this test, so entries 1 through 9 all get open = true.
                if (i < 1) {
                    status.n = "排行榜规则和总览"
                    status.ms = "小熊油耗 2021-01-22"
                    status.open = false
                } else {
                    status.n = "2021 小型汽车（手动挡）油耗排行榜"
                    status.ms = "小熊油耗 2021-07-22"
                    status.open = true
                }
                statusList.add(status)
            }
            return statusList
        }
    }
}
