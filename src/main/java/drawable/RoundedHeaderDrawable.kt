/*
 * Draws an optional bitmap stretched over the drawable's bounds, clipped to a rounded rectangle
 * built from cornerRadii. setHeaderImage decodes on the caller's thread, then swaps the bitmap in
 * on the main thread and invalidates so the view redraws. Until a bitmap arrives, draw paints
 * nothing. headerWidth and headerHeight are reported as the intrinsic size, and alpha and the
 * color filter act through the shared paint.
 */
package drawable

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * The open-SDK login dialog's header: the bitmap scaled to the header's bounds, its corners
 * rounded by cornerRadii (x and y per corner, clockwise from the top left).
 */
class RoundedHeaderDrawable : Drawable() {
    var headerWidth = 0
    var headerHeight = 0
    var cornerRadius = 0f
    val cornerRadii = FloatArray(8)
    var bitmap: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val path = Path()

    /** Decodes the image file on the calling thread and shows it from the main thread; an unreadable file keeps the current image. */
    fun setHeaderImage(file: File) {
        val decoded = BitmapFactory.decodeFile(file.absolutePath) ?: return
        Handler(Looper.getMainLooper()).post {
            bitmap = decoded
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        val image = bitmap ?: return
        path.reset()
        // The path is rebuilt on every draw, so changes to the bounds or to cornerRadii take
        // effect on the next frame.
        path.addRoundRect(RectF(bounds), cornerRadii, Path.Direction.CW)
        // save and restore keep the clip from affecting anything the canvas draws after this
        // drawable.
        canvas.save()
        canvas.clipPath(path)
        canvas.drawBitmap(image, null, bounds, paint)
        canvas.restore()
    }

    override fun getIntrinsicWidth() = headerWidth

    override fun getIntrinsicHeight() = headerHeight

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
