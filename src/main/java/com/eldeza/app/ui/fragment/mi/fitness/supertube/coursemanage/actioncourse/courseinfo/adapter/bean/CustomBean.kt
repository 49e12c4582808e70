/*
 * Holds one mutable Int image resource for a banner page.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.courseinfo.adapter.bean

/**
 * bannerbean
 */
class CustomBean constructor(imageRes: Int) {
    var imageRes: Int = imageRes
}
