/*
 * Holds hourly weather results as nested immutable data classes, where each result pairs one
 * location with its list of hourly entries.
 */
package com.eldeza.app.bean

data class Weather24Bean(
    val results: List<Result>
) {
    data class Result(
        val location: Location,
        val hourly: List<Hourly>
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
         * Every reading, including temperature, humidity and wind speed, is held as a String, so
         * numeric use needs parsing first.
         */
        data class Hourly(
            val time: String,
            val text: String,
            val code: String,
            val temperature: String,
            val humidity: String,
            val wind_direction: String,
            val wind_speed: String
        )
    }
}
