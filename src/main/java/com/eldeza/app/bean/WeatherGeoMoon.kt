/*
 * Holds a parsed moon-data response, where each result pairs one location with its list of moon
 * entries and every value is kept as a string.
 */
package com.eldeza.app.bean

data class WeatherGeoMoon(val results: List<Result>) {

    data class Result(val location: Location, val moon: List<Moon>) {

        data class Location(val country: String, val id: String, val name: String, val path: String, val timezone: String, val timezone_offset: String)

        data class Moon(val date: String, val fraction: String, val phase: String, val phase_name: String, val rise: String, val set: String)

    }
}
