/*
 * Shows one image in a zoomable PhotoView. The image is loaded with Glide from a path, or, when
 * the path is empty, a drawable resource id is set as the view's background. setData only stores
 * the values, so it has to be called before loadData runs.
 */
package com.eldeza.app.ui.fragment.mi.qs

import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.eldeza.app.R
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.base.view.BaseView
import com.luck.picture.lib.photoview.PhotoView

class PreviewFragment : BaseFragment<QsAcPresenter>(), BaseView {
    /**
     * Null and "" both count as empty in loadData's TextUtils.isEmpty check, which selects the
     * icon branch.
     */
    private var imgPath: String? = ""
    private var icon: Int? = 0
    companion object {
        @JvmStatic
        fun create() = PreviewFragment()
    }

    override fun initPresenter(): QsAcPresenter {
        return QsAcPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fg_preview
    }

    override fun initView() {

    }

    override fun loadData() {
        if (!TextUtils.isEmpty(imgPath)) {
            // FitCenter scales the image before RoundedCorners clips it with a 10 px radius, and
            // the placeholder shows while loading.
            Glide.with(requireContext()).load(imgPath).transform(
                    FitCenter(),
                    RoundedCorners(10)
            )
                    .placeholder(R.drawable.ps_image_placeholder)
                    .into(requireView().findViewById<PhotoView>(R.id.ivPreview))
        }else{
            // A null icon leaves the view unchanged; a non-null id is applied as the background,
            // not as the image content.
            icon?.let { requireView().findViewById<PhotoView>(R.id.ivPreview).setBackgroundResource(it) }
            }
    }

    override fun initListen() {

    }

    /**
     * This stores the values only; nothing is redrawn until loadData runs.
     */
    fun setData(filePath: String?, iconImg: Int?) {
        this.imgPath = filePath
        this.icon = iconImg
    }

}
