/* Stand-in for the AAChartCore-Kotlin library (not served here): the one Kotlin extension the app
   imports by name; the work is done in AAOptionsConstructor (Java). */
package com.github.aachartmodel.aainfographics.aachartcreator

fun AAChartModel.aa_toAAOptions(): AAOptions = AAOptionsConstructor.configureChartOptions(this)
