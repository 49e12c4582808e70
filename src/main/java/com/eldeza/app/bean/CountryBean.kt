package com.eldeza.app.bean

/**
 * One section of the country list: its title (an index letter, or empty for search results) and
 * the country entries under it.
 */
class CountryBean(
    val title: String,
    val items: Array<String>
)
