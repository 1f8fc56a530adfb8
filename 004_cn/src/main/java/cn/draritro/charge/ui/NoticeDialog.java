/*
 * Builds a titled notice dialog with an OK button and a progress area, finding every view by
 * resource name. The constructor sets the title and content. Callers register the OK handler with
 * setOnOkClickListener and push progress through updateProgress. okButton, progressLayout and
 * progressBar are public fields that callers may change directly.
 */
package cn.draritro.charge.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.draritro.charge.util.ResourceUtil;

public class NoticeDialog extends Dialog implements View.OnClickListener{
	private TextView titleView;
	private TextView contentTextView;
	public Button okButton;
	public LinearLayout progressLayout;
	public ProgressBar progressBar;
	private TextView progressText;
	private View.OnClickListener clickListener;
	private View contentView;
	
	/**
	 * Updates the percentage label from posted messages. It is created without a Looper argument,
	 * so it binds to the thread that constructs the dialog, and that thread must have a Looper.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressText.setText((String) msg.obj);
		}
	};
	
	public NoticeDialog(Context context, String title, String content) {
		super(context);
		// The window is set up before setContentView because requestWindowFeature must be called
		// before content is added.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = inflateLayout(context, "kkk_notice_action", "layout");
		setContentView(contentView);
		titleView = (TextView) ResourceUtil.findViewByName(contentView, context, "kkk_notice_action_title", "id");
		contentTextView = (TextView) ResourceUtil.findViewByName(contentView, context, "kkk_notice_action_content", "id");
		okButton = (Button) ResourceUtil.findViewByName(contentView, context, "kkk_notice_action_ok", "id");
		progressBar = (ProgressBar) ResourceUtil.findViewByName(contentView, context, "kkk_notice_action_progress", "id");
		progressLayout = (LinearLayout) ResourceUtil.findViewByName(contentView, context, "kkk_notice_action_progress_lay", "id");
		progressText = (TextView) ResourceUtil.findViewByName(contentView, context, "kkk_notice_action_progress_tv", "id");
		
		okButton.setOnClickListener(this);
		// 设置公告的标题
		titleView.setText(title);
		//设置公告内容
		contentTextView.setText(content);
	}
	
	/**
	 * Layout 填充
	 */
	public static View inflateLayout(Context context, String name, String type){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with no parent, so the root element's layout params in the XML are not resolved
		// against a container.
		return inflater.inflate(getResourceId(context, name, type), null);
	}
	
	/**
	 * 获资源id
	 */
	public static int getResourceId(Context context,String name, String type){
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	public void updateProgress(int progress){
		progressBar.setProgress(progress);
		// Only multiples of ten update the label, so 0, 10 and so on up to 100 are shown; a value
		// like 37 moves only the bar.
		if (progress % 10 == 0) {
			Message msg = new Message();
			msg.obj = progress + "%";
			messageHandler.sendMessage(msg);
		}
	}

	public void setOnOkClickListener(View.OnClickListener 
			listener) {
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks before a listener is set are ignored, and the dialog is not dismissed here.
		if(clickListener != null){
			clickListener.onClick(v);
		}
	}
}
