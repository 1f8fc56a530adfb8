/*
 * Launcher splash screen: it shows a black full-screen layout and waits for the privacy-dialog
 * callback, then initialises the SDK and hands off to the game. Callbacks never call the steps
 * directly; they post codes to WelcomeHandler, where 1112 runs initSdk and 1113 runs startGame. As
 * a result, both steps run on the thread that created the activity. The handler holds the activity
 * only weakly, so queued messages do not keep a finished splash alive. startGame fires an intent
 * whose action is the package name and then closes the splash.
 */
package cn.draritro.gamesdk

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import cn.draritro.gamesdk.base.entity.ResultInfo
import cn.draritro.gamesdk.base.inter.ICallback
import cn.draritro.gamesdk.base.inter.IRequestCallback
import cn.draritro.gamesdk.base.util.Logger
import cn.draritro.gamesdk.base.util.PhoneInfoUtil
import cn.draritro.gamesdk.base.util.ResUtils
import cn.draritro.gamesdk.base.util.ToastUtil
import cn.draritro.gamesdk.base.util.Utils
import cn.draritro.gamesdk.base.util.log.LogMode
import java.lang.ref.WeakReference

class WelcomeActivity : Activity() {

    private class WelcomeHandler(activity: WelcomeActivity) : Handler() {
        private val activityRef: WeakReference<WelcomeActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            // A message arriving after the activity has been collected is dropped.
            val activity = activityRef.get() ?: return
            when (msg.what) {
                1112 -> activity.initSdk()
                1113 -> activity.startGame()
            }
        }
    }

    var contentView: LinearLayout? = null
        private set

    private val handler = WelcomeHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the launch only brings an existing task to the front, this new instance finishes at
        // once, so the splash and SDK initialisation are not repeated.
        val isBroughtToFront = intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0
        if (isBroughtToFront) {
            finish()
            return
        }

        Log.d("commonsdk", "WelcomeActivity onCreate")

        contentView = LinearLayout(this)
        contentView?.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentView?.gravity = Gravity.CENTER
        contentView?.setBackgroundColor(Color.BLACK)

        setContentView(contentView)

        // Nothing proceeds until this callback fires. The ResultInfo is ignored, so any response
        // starts initialisation.
        KKKGameSdk.getInstance().showYinsiDailog(this, object : IRequestCallback {
            override fun onResponse(info: ResultInfo?) {
                handler.sendEmptyMessage(1112)
            }
        })
    }

    private fun initSdk() {
        // Logger and ToastUtil debug flags are global and are set before SDK initialisation so
        // that its logging follows them.
        val debug = PhoneInfoUtil.getOWNDebug(this)
        if (debug) {
            Logger.DEBUG = true
            ToastUtil.DEBUG = true
        } else {
            Logger.DEBUG = false
            ToastUtil.DEBUG = false
        }
        Utils.setGrantPermission(true)
        Log.d("commonsdk", "initWelcomeActivity")
        // Success posts 1113 right away, while a delivered image is shown first and then posts
        // 1113 after a delay.
        KKKGameSdk.getInstance().initWelcomeActivity(this, object : ICallback {
            override fun onSuccess(result: String?) {
                Logger.d(LogMode.INIT, "initWelcomeActivity.onSuccess")
                handler.sendEmptyMessage(1113)
            }

            override fun onLoadImage(bitmap: Bitmap) {
                Logger.d("initWelcomeActivity load image")
                val imageView = ImageView(this@WelcomeActivity)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setImageBitmap(bitmap)
                contentView?.removeAllViews()
                contentView?.addView(imageView)
                // The loaded image stays on screen for 1000 ms before startGame runs.
                handler.sendEmptyMessageDelayed(1113, 1000)
            }

            // Failure only logs; no message is posted, so the activity remains on the splash
            // screen.
            override fun onFailure(msg: String, code: Int) {
                Logger.d("dexLoader().initWelcomeActivity().onFailure")
            }

            override fun setAnimation(animation: Animation) {
                applyAnimation(animation)
            }
        })
    }

    fun startGame() {
        // The package name serves as the intent action, so the game's activity needs an intent
        // filter with that action or startActivity throws.
        val action = packageName
        Logger.d("goGameActivity()->跳到游戏界面 action = $action")
        val intent = Intent(action)
        startActivity(intent)
        // Finishing removes the splash from the back stack.
        finish()
    }

    fun applyAnimation(animation: Animation) {
        val orientation = resources.configuration.orientation
        // ORIENTATION_UNDEFINED, or any other value, maps to 0.
        val resId = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> ResUtils.getViewId(this, "kkk_welecome", "drawable")
            Configuration.ORIENTATION_LANDSCAPE -> ResUtils.getViewId(this, "kkk_welecome_land", "drawable")
            else -> 0
        }
        // A resource id of 0 skips the animation and starts the game immediately.
        if (resId == 0) {
            handler.sendEmptyMessage(1113)
        } else {
            contentView?.removeAllViews()
            contentView?.setBackgroundResource(resId)
            contentView?.setAnimation(animation)
        }
    }
}
