package com.eldeza.app.ui.fragment.mi.rosecare2.video

import android.content.Context
import xyz.doikki.videocontroller.component.TitleView

/**
 * Title bar of the rosecare video (back button "back" and "title" of the dkplayer title layout);
 * the screen sets its own exit icon and hides the title.
 */
class RosecareTitleView(context: Context) : TitleView(context)
