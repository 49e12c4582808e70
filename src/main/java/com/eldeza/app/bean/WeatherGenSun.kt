package com.eldeza.app.bean

/**
 * 功能:
 * 日出日落; date is yyyy-MM-dd, sunrise and sunset are HH:mm.
 */
data class WeatherGenSun(val results: List<Result>) {

    data class Result(val location: NowWeather.Result.Location, val sun: List<Sun>) {

        data class Sun(val date: String, val sunrise: String, val sunset: String)

    }
}
