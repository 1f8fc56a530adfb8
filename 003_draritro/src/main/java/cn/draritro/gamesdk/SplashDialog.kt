/*
 * A titleless dialog that the user cannot cancel, whose only content is an image view stretched
 * over the window. loadSplashImage fills that view from the app's assets, and its Boolean tells
 * the caller whether there is a picture to show.
 */
package cn.draritro.gamesdk

import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

/**
 * Full-screen splash showing the game's assets/kkk_splash.png.
 */
class SplashDialog(activity: Activity) : Dialog(activity) {
    private val imageView = ImageView(activity)

    init {
        // Android requires this to be requested before setContentView below, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The back key and outside touches do not close it, so whoever shows it has to dismiss it.
        setCancelable(false)
        // FIT_XY stretches the picture over the whole view and ignores its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        setContentView(imageView)
        window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        // Match-parent width and height make the dialog fill the screen instead of wrapping the
        // image.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * False when the image is not in the assets.
     */
    fun loadSplashImage(activity: Activity): Boolean {
        return try {
            // use closes the asset stream even when decoding throws.
            activity.assets.open("kkk_splash.png").use {
                // Data that decodes to null still ends in true, with an empty view.
                imageView.setImageBitmap(BitmapFactory.decodeStream(it))
            }
            true
        } catch (e: Exception) {
            // Any exception, such as a missing asset, gives false and leaves the view as it was.
            false
        }
    }
}
