/*
 * Implementers receive a city name with longitude and latitude as Doubles.
 */
package com.eldeza.app.inface

interface RouLocal {
    fun rouLocal(cityName: String, longitude: Double, latitude: Double)
}
