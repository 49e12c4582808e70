/*
 * Holds real-time weather as nested immutable data classes: a list of results, each pairing a
 * location with current conditions and an update time.
 */
package com.eldeza.app.bean

/**
 * 功能:
 * 实时天气
 */
data class NowWeather(
    val results: List<Result>
) {
    /**
     * One entry of results; last_update stays raw text and is never parsed here.
     */
    data class Result(
        val location: Location,
        val now: Now,
        val last_update: String
    ) {
        data class Location(
            val id: String,
            val name: String,
            val country: String,
            val path: String,
            val timezone: String,
            val timezone_offset: String
        )

        /**
         * Every reading, even numeric ones such as temperature and wind_speed, is a String, so
         * callers must parse values before comparing them.
         */
        data class Now(
            val text: String,
            val code: String,
            val temperature: String,
            val feels_like: String,
            val pressure: String,
            val humidity: String,
            val visibility: String,
            val wind_direction: String,
            val wind_direction_degree: String,
            val wind_speed: String,
            val wind_scale: String,
            val clouds: String,
            val dew_point: String
        )
    }
}
