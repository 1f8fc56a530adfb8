/*
 * Shows an image-only notice dialog: a full ad picture with a close button. Tapping the picture
 * dismisses the dialog and opens its url in the system browser or in FuseWebActivity. The
 * constructor inflates a portrait or landscape layout for the SdkFlag, wires both listeners and
 * starts the image load. Only then does it set the content view, and createDialog adds the cancel
 * settings. No key listener is installed, so Back cancels this dialog.
 */
package cn.welmefen.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.util.List;

import cn.welmefen.common.entry.SdkFlag;
import cn.draritro.charge.util.ToastUtil;
import cn.draritro.gamesdk.fuse.FuseWebActivity;

public class NoticeAdDialog extends Dialog {
	
	/**
	 * picurl goes to the image loader; openType picks the target when url is non-empty, and it
	 * must then be non-null.
	 */
	public NoticeAdDialog(final Context context,String picurl,final String url,String title,final String openType,SdkFlag flag) {
		super(context);
		getWindow().setBackgroundDrawable(new BitmapDrawable());// 设置 window 背景
		// Called before setContentView at the end of the constructor, as Android requires window
		// features to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		
		// These are assigned only inside the switch cases and are dereferenced right after the
		// switch.
		ImageView cancel = null,adimg = null;
		View view = null;
		
		// The layout is picked once from the orientation at construction time. FENRIRIO reuses the
		// FISH resources. Resources are looked up by name, so renaming a layout or id breaks the
		// lookup at runtime.
		switch (flag) {
		 // A null flag throws NullPointerException at the switch.
		 case KKK: {
		      if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		    	  // Inflated with no parent, so the root element's layout_ attributes are not
		    	  // turned into layout params at this point.
		    	  view = LayoutInflater.from(context).inflate(getResId(context, "layout", "kkk_commonsdk_notice_ad"), null);
		      }else{
		    	  view = LayoutInflater.from(context).inflate(getResId(context, "layout", "kkk_commonsdk_notice_ad_land"), null);
		      }
		      
		      cancel = (ImageView)view.findViewById(getResId(context, "id", "kkk_commonsdk_notice_ad_close"));
		      adimg = (ImageView)view.findViewById(getResId(context, "id", "kkk_commonsdk_notice_ad_img"));
		      
		      break;
		     }
		 case FISH: {
		      if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		    	  view = LayoutInflater.from(context).inflate(getResId(context, "layout", "fish_commonsdk_notice_ad"), null);
		      }else{
		    	  view = LayoutInflater.from(context).inflate(getResId(context, "layout", "fish_commonsdk_notice_ad_land"), null);
		      }
		      
		      cancel = (ImageView)view.findViewById(getResId(context, "id", "fish_commonsdk_notice_ad_close"));
		      adimg = (ImageView)view.findViewById(getResId(context, "id", "fish_commonsdk_notice_ad_img"));

		      break;
		   }
		 case FENRIRIO: {
		      if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		    	  view = LayoutInflater.from(context).inflate(getResId(context, "layout", "fish_commonsdk_notice_ad"), null);
		      }else{
		    	  view = LayoutInflater.from(context).inflate(getResId(context, "layout", "fish_commonsdk_notice_ad_land"), null);
		      }
		      
		      cancel = (ImageView)view.findViewById(getResId(context, "id", "fish_commonsdk_notice_ad_close"));
		      adimg = (ImageView)view.findViewById(getResId(context, "id", "fish_commonsdk_notice_ad_img"));

		      break;
		   }
		}
		
		//点取消按钮取消对话框
		cancel.setOnClickListener(new View.OnClickListener() {
			// Dismisses only while showing, so a repeated tap after dismissal does nothing.
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});
		//点击图片跳转至活动详情
		adimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before any launch, even when the toast path starts
				// nothing.
				if (isShowing()) {
					dismiss();
				}
				// A null or empty url makes a tap on the picture only dismiss the dialog.
				if (!TextUtils.isEmpty(url)) {
					// An openType of "1" opens the system browser. Any other value opens
					// FuseWebActivity inside the app.
					if(openType.equals("1")){//使用手机浏览器打开
						  Uri uri = Uri.parse(url);
						  Intent it = new Intent(Intent.ACTION_VIEW, uri);
						  context.startActivity(it);
					}else{//跳内置浏览页面
						Intent intent = new Intent();// 设置跳转的activity
						intent.setClass(context, FuseWebActivity.class);
						// FuseWebActivity must be declared in the host manifest. If it is not, a toast
						// is shown instead of starting an activity that cannot be resolved.
						List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
						int size = queryIntentActivities.size();
						if (size == 0) {
							ToastUtil.showToast(context, "WebActivity未配置");
							return;
						}
						intent.putExtra("gm_url", url);// 设置跳转的url
						context.startActivity(intent);
					}
				}
			}
		});

		//展示图片
		try{
			// Any exception from the loader is printed and swallowed, so the dialog is still built
			// with whatever the layout puts in adimg.
			cn.welmefen.control.api.ImageLoader.loadImage(context, picurl ,adimg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Attached last, after every listener is in place and the image load has started.
		setContentView(view);
	}

	public static Dialog createDialog(Context context,String picurl,String url,String title,String openType,SdkFlag flag) {
		NoticeAdDialog dialog = new NoticeAdDialog(context,picurl, url,title,openType, flag);
		dialog.setCancelable(true);
		// Touches outside are ignored, but Back still cancels, since no key listener is set here.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	private int getResId(Context context, String resType, String resName) {
		// The argument order here is (type, name), while getIdentifier takes (name, type);
		// getIdentifier returns 0 when no resource matches.
		return context.getResources().getIdentifier(resName, resType, context.getPackageName());
	}
}
