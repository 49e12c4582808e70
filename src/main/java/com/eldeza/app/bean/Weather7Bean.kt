/*
 * Holds a multi-day forecast reply: one Result per location, each with the place (the same
 * Location type NowWeather uses), its days in list order and the update time.
 */
package com.eldeza.app.bean

/**
 * 功能:
 * 7天天气预报
 * Like NowWeather, every reading is held as a String; callers parse it.
 */
data class Weather7Bean(
    val results: List<Result>
) {
    data class Result(
        val location: NowWeather.Result.Location,
        val daily: List<Daily>,
        val last_update: String
    ) {
        /**
         * One day's forecast. Temperatures, rainfall, wind and humidity all arrive as text and
         * must be parsed before any arithmetic.
         */
        data class Daily(
            val date: String,
            val text_day: String,
            val code_day: String,
            val text_night: String,
            val code_night: String,
            val high: String,
            val low: String,
            val rainfall: String,
            val precip: String,
            val wind_direction: String,
            val wind_direction_degree: String,
            val wind_speed: String,
            val wind_scale: String,
            val humidity: String
        )
    }
}
