package cn.draritro.gamesdk.base.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

/**
 * Tips dialog with a left and a right button; the count-down runs on the left one.
 */
class TipsConfirmDialog(context: Context) : TipsDialog(context) {
    private val leftButton: TextView? =
        findViewById(ResUtils.getViewId(context, "kkk_fuse_dialog_left", "id"))

    init {
        leftButton?.visibility = View.VISIBLE
    }

    fun setLeftText(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            leftButton?.text = text
        }
    }

    fun setLeftListener(listener: View.OnClickListener?) {
        leftButton?.setOnClickListener(listener)
    }

    fun getLeftText(): TextView? = leftButton

    override fun startCountDown() {
        startCountDown(leftButton)
    }

    companion object {
        /**
         * The first listener and text are the right (confirm) button, the second pair the left one.
         */
        @JvmStatic
        fun newNoticeDialog(
            context: Context, title: String?, content: String?,
            rightListener: View.OnClickListener?, rightText: String?,
            leftListener: View.OnClickListener?, leftText: String?
        ): TipsConfirmDialog {
            val dialog = TipsConfirmDialog(context)
            dialog.setTitleText(title)
            dialog.setContentText(content)
            dialog.setRightClickListener(rightListener)
            dialog.setRightText(rightText)
            dialog.setLeftListener(leftListener)
            dialog.setLeftText(leftText)
            return dialog
        }
    }
}
