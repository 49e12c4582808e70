/*
 * View contract for the video player; declares nothing beyond BaseView.
 */
package com.eldeza.app.ui.fragment.mi.fitness.video

import com.eldeza.app.base.view.BaseView

interface VideoPlayerAcView: BaseView {
}
