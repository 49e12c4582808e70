/*
 * Presenter for the video player screen; adds nothing to BasePresenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.video

import com.eldeza.app.base.pre.BasePresenter

class VideoPlayerAcPresenter : BasePresenter<VideoPlayerAcView>() {
}
