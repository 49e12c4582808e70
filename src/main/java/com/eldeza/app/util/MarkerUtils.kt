/*
 * Renders pin-shaped marker images onto new ARGB_8888 bitmaps with Canvas. createMarkerBitmap
 * first writes width bounds into the two shared fields. The bounds depend on the tag text, the
 * name length, any digits in the name and whether an icon is given. It then measures the texts at
 * 40 px and fixes the pill width from those bounds. It draws a white pill holding tag chips, the
 * name and the icon, with a bordered avatar and a small tail below it; addCircleBorder prepares
 * that avatar. createMarkerPointsBitmap separately paints a 60 px coloured disc with a centred
 * icon.
 */
package com.eldeza.app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.eldeza.app.R

/**
 * Holds no state apart from the two width bounds, which only createMarkerBitmap writes and then
 * reads within one call.
 */
object MarkerUtils {


    /**
     * These bounds live on the object and are shared by every call. Every call sets them below;
     * an empty nameText takes the one-character bounds.
     */
    private var maxOvalWidth = 0.0
    private var minOvalWidth = 0.0
    /**
     * Returns a bitmap as wide as the clamped pill and 238 px high. The if-chain picks the bounds
     * across four cases: tags or none, icon or none. Within each case, names longer than 4
     * characters share one pair, matching the cut to 4 characters plus an ellipsis below. With
     * tags, the split depends on how many non-blank comma-separated tags there are. Where digits
     * are checked, a name containing a digit gets a lower maximum.
     */
    fun createMarkerBitmap(srcBitmap: Bitmap, tagText: String, nameText: String, localImage: Bitmap?): Bitmap {


        // No tags and no icon. Example: "Anna" has no digit, so the bounds are 200 to 250; "A12"
        // has one, so they are 100 to 150.
        if(tagText.length<=0&&localImage==null){
            if (nameText.length > 4) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*1.0
                    maxOvalWidth=100*2.0
                } else {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.8
                }
            } else if (nameText.length == 4) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*1.0
                    maxOvalWidth=100*1.8
                } else {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.5
                }
            } else if (nameText.length == 3) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*1.0
                    maxOvalWidth=100*1.5
                } else {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.1
                }
            } else if (nameText.length == 2) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*1.0
                    maxOvalWidth=100*1.3
                } else {
                    minOvalWidth=100*1.0
                    maxOvalWidth=100*1.7
                }
            } else if (nameText.length <= 1) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*1.0
                    maxOvalWidth=100*1.1
                } else {
                    minOvalWidth=100*1.0
                    maxOvalWidth=100*1.3
                }
            }
        } else if (tagText.length <= 0 && localImage != null) {
            // No tags but an icon. For every name length, both maximums are higher here than in
            // the branch above.
            if (nameText.length > 4) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.9
                } else {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*3.35
                }
            } else if (nameText.length == 4) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.8
                } else {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*3.2
                }
            } else if (nameText.length == 3) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.3
                } else {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.7
                }
            } else if (nameText.length == 2) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.0
                } else {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.3
                }
            } else if (nameText.length <= 1) {
                if (nameText.any { it.isDigit() }) {
                    minOvalWidth=100*1.0
                    maxOvalWidth=100*1.6
                } else {
                    minOvalWidth=100*1.0
                    maxOvalWidth=100*1.9
                }
            }
        } else if (tagText.length > 0 && localImage == null) {

            // This split matches validTags below. "captain, ,leader" gives two non-blank tags and
            // takes the multi-tag bounds with a 300 minimum, while "captain" alone takes the
            // branch with the 200 minimum. Digits in the name are not checked here.
            val trimmedtagName = tagText.split(",").map { it.trim() }
            val validtagName = trimmedtagName.filter { it.length > 0 }
            if (validtagName.size > 1) {
                if (nameText.length > 4) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*10.4
                } else if (nameText.length == 4) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*10.2
                } else if (nameText.length == 3) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*10.0
                } else if (nameText.length == 2) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*9.5
                } else if (nameText.length <= 1) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*9.3
                }
            } else {
                if (nameText.length > 4) {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*3.7
                } else if (nameText.length == 4) {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*3.4
                } else if (nameText.length == 3) {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*3.1
                } else if (nameText.length == 2) {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.6
                } else if (nameText.length <= 1) {
                    minOvalWidth=100*2.0
                    maxOvalWidth=100*2.2
                }
            }
        } else if (tagText.length > 0 && localImage != null) {
            // With tags and an icon, the multi-tag maximums are lower than without the icon (620
            // against 1040 for long names). Only the single-tag branch looks at digits.
            val trimmedtagName = tagText.split(",").map { it.trim() }
            val validtagName = trimmedtagName.filter { it.length > 0 }
            if (validtagName.size > 1) {
                if (nameText.length > 4) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*6.2
                } else if (nameText.length == 4) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*5.5
                } else if (nameText.length == 3) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*5.1
                } else if (nameText.length == 2) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*4.8
                } else if (nameText.length <= 1) {
                    minOvalWidth=100*3.0
                    maxOvalWidth=100*4.6
                }
            } else {
                if (nameText.length > 4) {
                    if (nameText.any { it.isDigit() }) {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*3.8
                    } else {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*4.3
                    }
                } else if (nameText.length == 4) {
                    if (nameText.any { it.isDigit() }) {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*3.5
                    } else {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*4.1
                    }
                } else if (nameText.length == 3) {
                    if (nameText.any { it.isDigit() }) {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*3.2
                    } else {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*3.7
                    }
                } else if (nameText.length == 2) {
                    if (nameText.any { it.isDigit() }) {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*3.0
                    } else {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*3.3
                    }
                } else if (nameText.length <= 1) {
                    if (nameText.any { it.isDigit() }) {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*2.6
                    } else {
                        minOvalWidth=100*2.0
                        maxOvalWidth=100*2.9
                    }
                }
            }
        }


        // textPaint measures and draws tags, and its colour is set per tag in the loop; textPaint1
        // measures and draws the name in black. Both use 40 px text, so the chips and the name
        // share one baseline.
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 40f
        }
        val textPaint1 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 40f
        }

        // Names longer than 4 characters are cut, so "Alexander" becomes "Alex...". Both the width
        // measurement and the drawing use this cut string.
        var tagText1 = nameText
        if (nameText.length > 4) {
            tagText1 = nameText.substring(0,4) + "..."
        }
        val tags = tagText.split(",")
        val trimmedTags = tags.map { it.trim() }
        val validTags = trimmedTags.filter { it.length > 0 }


        var tagsWidth = validTags.map { textPaint.measureText(it) }
        var tagText1Width = textPaint1.measureText(tagText1)
        // The icon is always drawn as a 60 px square, whatever its own size.
        val eventImageWidth = if (localImage != null) 60f else 0f // Width of the local image

        var totalWidth = 0f
        val padding = 15f
        val leftTopPadding = 10f
        // Without tags the width is 30 plus the name, plus another 75 with an icon. Example: a
        // name measuring 80 px with an icon gives 30 + 80 + 15 + 60 = 185.
        if (tagText.length <= 0) {
            if (localImage != null) {

                totalWidth = padding*2 + tagText1Width + padding + eventImageWidth
            } else {
                totalWidth =
                    padding*2 + tagText1Width// Include padding
            }



        } else {

            // With tags, the width is 30 + tag room + name + image (+15 if an image) + 30 + 30. The
            // tag room is each measured tag width plus 60 for its chip padding and gap.
            totalWidth += padding*2
            totalWidth += tagsWidth.sum() + validTags.size * (padding*2 + 30) // Room for the tags
            totalWidth += tagText1Width + eventImageWidth
            if (localImage != null) {
                totalWidth += padding
            }
            totalWidth += 30
            totalWidth += padding*2
        }

        // Oval width, kept between the bounds chosen above
        val ovalWidth = totalWidth.coerceAtLeast((minOvalWidth + (tagText1Width + padding) + eventImageWidth + padding*2).toFloat())
            .coerceIn(minOvalWidth.toFloat(), maxOvalWidth.toFloat()).toInt()
        // The width above is the larger of totalWidth and a floor (minimum bound + name + 45 +
        // icon), capped at the maximum. That floor is never below the minimum, so coerceIn only
        // caps. Example: "Anna", no tags or icon, measuring 80 px, gives totalWidth 110 and a
        // floor of 200 + 80 + 15 + 30 = 325, capped to 250. The height stays 100, so corner radii
        // of 50 give the pill semicircular ends.
        val ovalHeight = 100f

        // 108 equals the white circle's diameter (2 x 54), so the avatar backing never gets
        // clipped even when ovalWidth is tiny or 0.
        var resultX = ovalWidth.coerceAtLeast((ovalHeight + 4 * 2).toInt())

        // The 238 px height fits the pill (0 to 100), the white circle (108 to 216) and the tail,
        // whose tip ends at 232.
        val bitmap = Bitmap.createBitmap(
            resultX,
            210 + 4 * 2 + 20, // Height needed for the oval, the avatar and the tail
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val centerX = (resultX.toFloat()) / 2f

        // Draw the oval background
        val bPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bPaint.color = Color.WHITE
        bPaint.style = Paint.Style.FILL

        // This is 0 unless ovalWidth was raised to 108, in which case the oval is centred in the wider
        // bitmap.
        var calculteX1 = (resultX - ovalWidth) / 2f
        val calculteX2 = calculteX1 + ovalWidth
        val calculteY1 = 0f
        val calculteY2 = calculteY1 + ovalHeight
        canvas.drawRoundRect(
            RectF(calculteX1, calculteY1, calculteX2, calculteY2),
            ovalHeight/2f,
            ovalHeight/ 2f,
            bPaint
        )

        // This drawing cursor starts 15 px inside the pill and moves right past each chip.
        var currentX = calculteX1 + padding
        if (tagText.length > 0) {
            for ((index, tag) in validTags.withIndex()) {
                // Each chip is the tag width plus 15 on each side and runs from y 20 to 80. That
                // is the 40 px text band centred in the pill, widened by 10 above and below.
                val tagWidth = textPaint.measureText(tag)

                // Draw the tag chip as an oval
                val chipRectF = RectF(
                    (currentX), // Left
                    calculteY1 + (ovalHeight - textPaint.textSize) / 2 - leftTopPadding, // Top
                    currentX + tagWidth + 2 * padding, // Right
                    calculteY1 + (ovalHeight - textPaint.textSize) / 2 + textPaint.textSize + leftTopPadding // Bottom
                )
                // Both strings are read from the topmost activity's resources for every tag and
                // compared with the trimmed tag by exact equality.
                val captain =
                    ActivityUtils.getTopActivity().resources.getString(R.string.conquer_captain)

                val leader =
                    ActivityUtils.getTopActivity().resources.getString(R.string.conquer_leader)
                // A tag equal to the captain or the leader string gets its own text and chip
                // colour; any other tag gets Color.BLACK for text, chip and border.
                var textColor = if (tag == captain) ColorUtils.getColor(R.color.color_conquer_team_detail_captain_t) else if (tag == leader) ColorUtils.getColor(
                    R.color.color_conquer_team_detail_fea548
                )
                else Color.BLACK
                textPaint.color = textColor

                var chipColor = if (tag == captain) ColorUtils.getColor(R.color.color_conquer_team_detail_captain) else if (tag == leader) ColorUtils.getColor(
                    R.color.color_conquer_team_detail_ffddb8
                )
                else Color.BLACK
                var chipPaint = Paint().apply {



                    color = chipColor
                    style = Paint.Style.FILL
                }

                canvas.drawRoundRect(chipRectF, 50f, 50f, chipPaint) // Rounded rectangle for chip

                var borderPaint = Paint().apply {

                    color = textColor
                    style = Paint.Style.STROKE
                    strokeWidth = 2f
                }

                canvas.drawRoundRect(chipRectF, 50f, 50f, borderPaint) // Draw the border

                // Draw the tag text
                canvas.drawText(
                    tag,
                    currentX + padding,
                    calculteY1 + ovalHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint
                )

                // Advances past the chip (tag width + 30) plus a 30 px gap. Example: tags
                // measuring 100 and 60 start at 15 and 175, and the cursor ends at 295.
                currentX += tagWidth + 2 * padding + 30 // Update currentX for the next tag
            }
            // Takes back the gap after the last chip, so the example above ends at 265 and the
            // name starts at 295. If tagText holds only commas or blanks, no chip is drawn but the
            // 30 is still subtracted, so the name starts 15 px in.
            currentX -= 30
        }

        // Draw the name after the tags
        val nameX = currentX + padding * 2
        // The ascent is negative, so subtracting the mean of descent and ascent puts the middle of
        // the glyph box at y 50, the same centring the tags use. Without tags the name starts 45
        // px in.
        canvas.drawText(
            tagText1,
            nameX,
            calculteY1 + ovalHeight / 2 - (textPaint1.descent() + textPaint1.ascent()) / 2,
            textPaint1
        )

        // The icon sits 15 px after the measured name and is stretched into a 60 px square from y
        // 20 to 80. The null source rect takes the whole bitmap.
        if (localImage != null) {
            // Draw the local image next to the name
            val imageX = nameX + tagText1Width + padding

            var eventImageRect = RectF(
                imageX,
                calculteY1 + (ovalHeight - 60f) / 2,
                imageX + 60f,
                calculteY1 + (ovalHeight + 60f) / 2
            )
            canvas.drawBitmap(localImage, null, eventImageRect, null)
        }


        // Avatar below the oval
        var avatarRadius = ovalHeight / 2f
        // The avatar centre is 110 + 104 / 2 = 162. So the 54 px white circle spans 108 to 216, 8
        // px below the pill, and the 50 px avatar spans 112 to 212.
        var topMargin1=110
        var centerY = topMargin1 + (ovalHeight + 4f) / 2f
        // Draw a white circle behind the avatar
        val line = Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
        }
        canvas.drawCircle(
            centerX,
            centerY,
            avatarRadius + 4,
            line
        )

        // Draw the avatar on top of the white circle
        val bitmapWithBorder =addCircleBorder(
            srcBitmap,
            4f,
            ColorUtils.getColor(R.color.white)
        )


        // The whole bordered bitmap is scaled into the 100 px square around the centre, so a
        // non-square source is stretched to fit.
        canvas.drawBitmap(
            bitmapWithBorder,
            Rect(0, 0, bitmapWithBorder.width, bitmapWithBorder.height),
            RectF(
                (centerX - avatarRadius),
                (centerY - avatarRadius),
                (centerX + avatarRadius),
                centerY + avatarRadius
            ),
            null
        )


        // The tail's base is 30 px wide and sits on the avatar's bottom edge at 212; its tip
        // points 20 px down to 232.
        var middleBottomY = centerY + avatarRadius

        val taildir = Path()
        val leftDirPoint = PointF(centerX - 15f, middleBottomY)
        val rightDirPoint = PointF(centerX + 15f, middleBottomY)
        val bottomDirPoint =
            PointF(centerX, middleBottomY + 20f)

        taildir.moveTo(leftDirPoint.x, leftDirPoint.y)
        taildir.lineTo(rightDirPoint.x, rightDirPoint.y)
        taildir.lineTo(bottomDirPoint.x, bottomDirPoint.y)
        taildir.close()

        val alPaint = Paint().apply {
            color = ColorUtils.getColor(R.color.fitness_shape_button_start_color)
            isAntiAlias = true
        }

        canvas.drawPath(taildir, alPaint) // Draw the arrow


        return bitmap
    }

    /**
     * Copies srcBitmap into a new bitmap of the same size and strokes a circle of radius width / 2
     * over it. The stroke is centred on that circle, so with a width of 4 only the inner 2 px land
     * inside the bitmap. Pixels outside the circle keep their values, and the radius follows the
     * width even when the source is not square.
     */
    private fun addCircleBorder(
        srcBitmap: Bitmap,
        borderWidth: Float,
        borderColor: Int
    ): Bitmap {
        val borderedBitmap = Bitmap.createBitmap(
            srcBitmap.width,
            srcBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(borderedBitmap)
        canvas.drawBitmap(srcBitmap, 0f, 0f, null)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = borderColor

            style = Paint.Style.STROKE
            strokeWidth = borderWidth
        }

        canvas.drawCircle(
            srcBitmap.width / 2f,
            srcBitmap.height / 2f,
            srcBitmap.width / 2f,
            paint
        )
        return borderedBitmap
    }


    /**
     * Draws a 60 px disc in the colour that AllUtils gives for markerMapColor, with the drawable
     * it gives for markerMapImage in the middle.
     */
    fun createMarkerPointsBitmap(context: Context, markerMapColor: Int, markerMapImage: Int): Bitmap {
        val markerColorString = AllUtils.markerMapColor(markerMapColor)
        val markerImageRes = AllUtils.markerMapImage(markerMapImage)
        // Color.parseColor throws IllegalArgumentException if the returned string is not in a
        // colour format it accepts, such as "#RRGGBB".
        val color = Color.parseColor(markerColorString)
        val width = 60 // Set the desired width
        val height = 60 // Set the desired height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        // Draw the shape (circle)
        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            this.color = color
        }
        val centerX = bitmap.width / 2f
        val centerY = bitmap.height / 2f
        val radius = bitmap.width / 2f
        canvas.drawCircle(centerX, centerY, radius, paint)

        // Draw the image in the center
        val image = ContextCompat.getDrawable(context, markerImageRes)
        // The drawable is fitted to a 40 px square with 10 px margins, centred on the disc. If
        // getDrawable returns null, only the disc is drawn.
        image?.setBounds(10, 10, 50 , 50 )
        image?.draw(canvas)

        return bitmap


    }
}
