/*
 * Binds each Music item to a music_item row that shows its transfer state through a name, a status
 * text, a progress bar, up to two action labels and a done icon. BaseQuickAdapter calls convert
 * for each row it shows, and convert picks the look from item.status. Values 0, 1, 2 and 3 each
 * get their own branch, and every other value is drawn as the finished state. LoadMoreModule adds
 * the library's load-more paging to the list.
 */
package com.eldeza.app.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldeza.app.R
import com.eldeza.app.bean.female.Music
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.circleprogress.RoundedRectProgressBar

/**
 * @Description 音乐文件
 */
class MusicAdapter(data: MutableList<Music>?) :
    BaseQuickAdapter<Music, BaseViewHolder>(R.layout.music_item, data), LoadMoreModule {

    /**
     * Row views are recycled, so every status branch sets the visibility of all four status views
     * itself. A branch that skipped one would leave whatever the previously bound item showed
     * there.
     */
    override fun convert(holder: BaseViewHolder, item: Music) {

        val musicNameTv = holder.getView<TextView>(R.id.tvName).apply {
            text = item.musicName
        }

        val statusTv = holder.getView<TextView>(R.id.tvProgressDes)
        val contintPauseTv = holder.getView<TextView>(R.id.tvCancel)
        val cancelRetryTv = holder.getView<TextView>(R.id.tvRetryCancel)
        val correctIv = holder.getView<ImageView>(R.id.imageSc)

        val progress = holder.getView<RoundedRectProgressBar>(R.id.download_progress_bar)
        val context = context

        // Matching is by exact value, so listing 3 before 2 has no effect. Any value other than 0
        // to 3, including negative ones, falls through to else.
        when (item.status) {

            //准备
            0 -> {
                statusTv.text = context.getString(R.string.yy_preparation)

                progress.isVisible = true
                // Zeroed so a recycled row that last showed a transfer does not start with that
                // item's bar filled.
                progress.progress = 0
                // When any of the five AllUtils checks is true the row uses card_pre_text,
                // otherwise text_color_5EC2FF. The same test decides every accent color in this
                // method except the failure red.
                statusTv.setTextColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))
                progress.setBarColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))

                contintPauseTv.isVisible = true
                contintPauseTv.text = context.getString(R.string.common_cancel)

                correctIv.isVisible = false

                cancelRetryTv.isVisible = false
            }

            //等待
            1 -> {
                statusTv.text = context.getString(R.string.yy_waiting)
                // A waiting row offers only the cancel action; the progress bar and the done icon
                // are both hidden.
                progress.isVisible = false
                correctIv.isVisible = false

                contintPauseTv.isVisible = true
                contintPauseTv.text = context.getString(R.string.common_cancel)

                cancelRetryTv.isVisible = false

                progress.progress = 0
                contintPauseTv.setTextColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))
                statusTv.setTextColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))
            }

            //传输
            3 -> {
                statusTv.text = context.getString(R.string.yy_ransmission)
                progress.isVisible = true

                // Only the transfer state draws real progress, taken directly from item.schedule.
                // The scale it must fit is set by RoundedRectProgressBar.
                progress.progress = item.schedule

                contintPauseTv.isVisible = true
                contintPauseTv.text = context.getString(R.string.common_cancel)

                correctIv.isVisible = false
                cancelRetryTv.isVisible = false
                statusTv.setTextColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))
                contintPauseTv.setTextColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))
                progress.setBarColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))
            }

            //失败
            2 -> {

                statusTv.text = context.getString(R.string.yy_failure)
                // Failure skips the AllUtils checks and always uses color_red for both the status
                // text and the bar.
                statusTv.setTextColor(ColorUtils.getColor(R.color.color_red))

                progress.isVisible = true
                progress.setmBarColor(ColorUtils.getColor(R.color.color_red))

                contintPauseTv.isVisible = true
                // On failure the first action label switches from cancel to retry. The second
                // label, hidden in every other state, is shown beside it.
                contintPauseTv.text = context.getString(R.string.yy_retry)
                cancelRetryTv.isVisible = true
                correctIv.isVisible = false
                contintPauseTv.setTextColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))
                cancelRetryTv.setTextColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))
            }

            //成功
            else -> {

                // Reached for any status other than 0 to 3: no progress and no action labels, only
                // the done icon and the added text.
                statusTv.text = context.getString(R.string.yy_add_in)

                progress.isVisible = false

                contintPauseTv.isVisible = false

                cancelRetryTv.isVisible = false


                correctIv.isVisible = true

                statusTv.setTextColor(if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isFitness2() || AllUtils.isConquer2() || AllUtils.isWhistler2())
                    ColorUtils.getColor(R.color.card_pre_text) else ColorUtils.getColor(R.color.text_color_5EC2FF))

            }
        }

    }
}
