/*
 * A list of name/value entries whose overrides all delegate unchanged to ArrayList, so it behaves
 * like a plain ArrayList.
 */
package com.eldeza.app.bean

class City : ArrayList<City.CityItem>() {
    /**
     * As a data class, entries are equal when both name and value match, which is what contains,
     * indexOf and remove use.
     */
    data class CityItem(val name: Int, val value: String)

    override fun contains(element: CityItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: CityItem): Int {
        return super.indexOf(element)
    }
    override fun lastIndexOf(element: CityItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: CityItem): Boolean {
        return super.remove(element)
    }
    override fun removeAt(index: Int): CityItem {
        return super.removeAt(index)
    }
}
