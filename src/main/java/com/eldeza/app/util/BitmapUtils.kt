/*
 * Bitmap helpers that serve map markers and images. One draws a numbered circle as an AMap marker
 * icon, another scales a bitmap into a new filtered ARGB_8888 bitmap, and the last fades
 * near-black pixels to transparent. Each function returns a new bitmap and leaves its input
 * untouched, and they share no state.
 */
package com.eldeza.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory

object BitmapUtils {
    /**
     * 创建带数字的点图标
     */
    fun createNumberMarker(context: Context, km: Int, color: Int): BitmapDescriptor {
        val label = km.toString()
        // The icon is always 50×50, and the circle's radius of 25 fills it edge to edge; the
        // context argument is not read.
        val bmp = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)

        // 绘制背景圆点
        val circlePaint = Paint().apply {
            this.color = color
            isAntiAlias = true
        }
        canvas.drawCircle(bmp.width / 2f, bmp.height / 2f, bmp.width / 2f, circlePaint)

        // 绘制数字
        val textPaint = Paint().apply {
            this.color = Color.WHITE
            textSize = 30f
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }
        // 计算文字居中的 y 坐标
        val textBounds = Rect()
        textPaint.getTextBounds(label, 0, label.length, textBounds)
        // The text bounds are relative to the baseline, so top is negative. For example, with top
        // −22 and bottom 0, y = 25 + 11 = 36, which puts the glyph's middle at the circle's
        // centre.
        val y = bmp.height / 2f - (textBounds.top + textBounds.bottom) / 2f
        canvas.drawText(label, bmp.width / 2f, y, textPaint)
        return BitmapDescriptorFactory.fromBitmap(bmp)
    }

    /**
     * 高质量缩放 Bitmap（保持清晰度）
     * @param originalBitmap 原始图片
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 缩放后的高质量 Bitmap
     */
    fun scaleBitmapHighQuality(
        originalBitmap: Bitmap,
        targetWidth: Int,
        targetHeight: Int
    ): Bitmap {
        // 1. 创建目标尺寸的空白 Bitmap（ARGB_8888 保留透明通道+高精度色彩）
        val scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)

        // 2. 计算缩放比例（支持等比/非等比缩放）
        val scaleX = targetWidth.toFloat() / originalBitmap.width
        // The axes are scaled independently, so the aspect ratio is not kept: 200×100 to 100×100
        // gives scaleX 0.5 and scaleY 1.0.
        val scaleY = targetHeight.toFloat() / originalBitmap.height

        // 3. 配置绘制参数（核心：开启抗锯齿+双线性缩放）
        val paint = Paint().apply {
            isAntiAlias = true // 开启抗锯齿（平滑边缘）
            isFilterBitmap = true // 开启双线性缩放（高质量插值，避免锯齿/模糊）
        }

        // 4. 构建缩放矩阵
        val matrix = Matrix().apply {
            postScale(scaleX, scaleY) // 设置缩放比例
        }

        // 5. 用缩放矩阵绘制原始 Bitmap 到目标 Bitmap
        Canvas(scaledBitmap).drawBitmap(originalBitmap, matrix, paint)

        return scaledBitmap
    }


    /**
     * 将 Bitmap 中接近黑色的像素设置为完全透明，
     * 对稍亮一些的暗色像素按亮度降低透明度，使边缘过渡平滑。
     *
     * @param src 输入的源 Bitmap
     * @param threshold 判定为黑色的阈值（0-255），默认值为 40
     */
    fun makeBlackColorTransparent(src: Bitmap, threshold: Int = 40): Bitmap {
        val width = src.width
        val height = src.height
        // The mutable copy is what gets edited, so src itself never changes.
        val resultBitmap = src.copy(Bitmap.Config.ARGB_8888, true)

        val pixels = IntArray(width * height)
        resultBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // With the default threshold of 40, channels below 40 become fully transparent, and pixels
        // whose channels are all below 80 are partly faded.
        val thresholdSoft = threshold * 2 // 柔化过渡区间的阈值

        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixelIndex = y * width + x
                val pixel = pixels[pixelIndex]

                val r = Color.red(pixel)
                val g = Color.green(pixel)
                val b = Color.blue(pixel)
                val a = Color.alpha(pixel)

                // All three channels must be below the threshold; a single bright channel keeps
                // the pixel out of this branch.
                if (r < threshold && g < threshold && b < threshold) {
                    // 将最接近于黑色的像素彻底设为透明 (Alpha = 0)
                    pixels[pixelIndex] = Color.argb(0, r, g, b)
                } else if (r < thresholdSoft && g < thresholdSoft && b < thresholdSoft) {
                    // 柔化过渡：对于稍微超出判断但还是很暗的像素进行一部分透明度降低来平滑边缘
                    // 透明度随着RGB数值越低而越透明
                    val alphaRatio = (r + g + b) / (threshold * 3f * 2) // 越接近0得到的值越小
                    // The ratio is (r+g+b)/(threshold·6). With threshold 40 and r=g=b=60, 180/240
                    // = 0.75, so an alpha of 255 becomes 191. Because each channel is under 80,
                    // the sum is at most 237, so the ratio stays below 1 and alpha only drops.
                    // Pixels with any channel of 80 or more are left as they were.
                    val newAlpha = (a * alphaRatio).toInt()
                    pixels[pixelIndex] = Color.argb(
                        // 限制范围防止溢出
                        newAlpha.coerceIn(0, 255),
                        r, g, b
                    )
                }
            }
        }

        // 一次性将修改后的像素写回 Bitmap
        resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        return resultBitmap
    }
}
