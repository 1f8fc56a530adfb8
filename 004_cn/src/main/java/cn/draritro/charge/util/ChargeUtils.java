/*
 * Provides helpers for a recharge module: reading and writing encrypted text files, validating
 * prepaid-card input, detecting emulators, and placing plugin or update APKs on the device before
 * handing them to the system installer. Updates go through checkAndUpdate, which picks a local
 * target file and either installs it at once or lets showUpdateDialog download it there. Plugins
 * go from downloadOrInstall to prepareChargeDir and extractAssetPlugin, or to a worker using
 * copyAssetToFile, and both paths end in installApk. The plugin paths create their Handler on the
 * calling thread, so they need a thread with a Looper, such as the main thread.
 */
package cn.draritro.charge.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.draritro.charge.download.DownloadListener;
import cn.draritro.charge.download.DownloadTask;
import cn.draritro.charge.download.ThreadManager;
import cn.draritro.charge.entry.ChargeType;
import cn.draritro.charge.entry.UpdateInfo;
import cn.draritro.charge.env.ChargeEnvCheck;
import cn.draritro.charge.ui.NoticeDialog;
import cn.draritro.tools.K3FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 充值相关工具类<br/>
 */
public class ChargeUtils {

	private static final Pattern digitPattern = Pattern.compile("\\d+");
	static {
		// Runs once when the class is loaded, and only creates the cache directory while external
		// storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/3kwan/cache");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	/**
	 * 读取UTMA加密数据<br/>
	 * @param context
	 * @return 解密后UTMA数据
	 */
	public static String readUtmaData(Context context) {
		String utmaData = null;
		// Returns null when storage is not mounted or the file does not exist, so callers must
		// handle null.
		if (isSdCardReady()) {
			String filePath = Environment.getExternalStorageDirectory() + "/Android/data/3kwan/UTMA.DAT";
			File file = new File(filePath);
			if (file.exists()) {
				utmaData = readEncryptedFile(filePath);
			}
		}
		return utmaData;
	}

	/**
	 * 解密指定文件内容
	 * @param filePath 文件路径
	 * @return 解密后的数据
	 */
	public static String readEncryptedFile(String filePath) {
		String fileContent = null;
		if (isSdCardReady()) {
			// Creates the file and its parent directories first, so a missing file reads as empty
			// instead of throwing FileNotFoundException.
			createFileWithDirs(filePath);
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(filePath)));
				String receiveString = "";
				StringBuffer stringBuffer = new StringBuffer();
				// Lines are joined without separators, so the stored hex text is read back as one
				// continuous string.
				while ((receiveString = br.readLine()) != null) {
					stringBuffer.append(receiveString);
				}
				br.close();
				fileContent = stringBuffer.toString();
				// An empty file skips decryption and returns an empty string; if decryptHex
				// throws, the catch leaves fileContent holding the undecrypted text.
				if (fileContent != null && !fileContent.equals("")) {
					AesCrypto dec = new AesCrypto();
					fileContent = dec.decryptHex(fileContent, "YOUR_16_BYTE_KEY");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileContent;
	}

	/**
	 * 检查版本并提示更新
	 * @param activity 提示更新显示的位置
	 * @param info 版本信息
	 */
	public static void checkAndUpdate(Activity activity, UpdateInfo info) {
		// Builds a name that includes the version, so each version gets its own file: fileName
		// "game.apk" with versionName "2.1" becomes "game_2.1.apk".
		String name = info.fileName.replace(".apk", "");
		String fileName = name + "_" + info.versionName + ".apk";
		File file = null;
		// With external storage unmounted the APK goes to the app cache directory; otherwise it
		// goes under the app's internal files directory in 3kwan/charge.
		if (!isSdCardMounted()) {
			File cacheDir = activity.getCacheDir();
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			file = new File(cacheDir, fileName);
		} else {
			String p = activity.getFilesDir().getAbsolutePath() + "/3kwan/charge";
			File dir = new File(p);
			if (!dir.exists() || dir.isFile()) {
				dir.mkdirs();
			}
			file = new File(dir, fileName);
		}
		// An APK already saved for this version is installed directly without downloading again.
		if (isApkFile(file)) {
			installApk(activity, file);
		} else {
			showUpdateDialog(activity, info, file);
		}
	}

	/**
	 * 显示更新提示
	 * 
	 * @param activity 显示更新的Activity
	 * @param info 当前更新版本信息
	 * @param file 本地下载的安装包
	 * 
	 */
	private static void showUpdateDialog(final Activity activity, final UpdateInfo info, final File file) {
		final NoticeDialog release = new NoticeDialog(activity, "新版本更新:" + info.versionName, info.content);
		// The dialog cannot be dismissed by back or an outside touch, so the user has to take the
		// update path.
		release.setCancelable(false);
		release.setCanceledOnTouchOutside(false);
		release.show();
		release.setOnOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swapping the OK button for the progress bar stops a second click from starting
				// another download.
				release.okButton.setVisibility(View.GONE);
				release.progressLayout.setVisibility(View.VISIBLE);
				// Downloads into the file chosen by checkAndUpdate, with a single thread.
				DownloadTask task = new DownloadTask(activity, info.url, file, 0);
				task.setThreads(1);
				task.setNotificationTitle("示例游戏快捷支付");
				task.setDownloadListener(new DownloadListener() {
					@Override
					public void onStateChanged(DownloadTask task, int state) {
					}

					@Override
					public void onProgress(DownloadTask task, long downloaded) {
						release.updateProgress(task.getProgress());
						// The dialog closes only when getProgress reports exactly 100.
						if (task.getProgress() == 100) { // 下载完毕后关闭对话框
							if (release != null && release.isShowing()) {
								release.cancel();
							}
						}
					}
				});
				task.start();
			}
		});
	}

	/**
	 * 安装指定Apk
	 * 
	 * @param context context
	 * @param file Apk文件
	 */
	public static void installApk(Context context, File file) {
		LogUtil.log("安装包 ---> " + file);
		if (context == null || file == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is exposed through a content URI from K3FileProvider, so the package installer
		// reads it by URI and not by a raw file path.
		intent.setDataAndType(K3FileProvider.getUriForFile(context, file), "application/vnd.android.package-archive");
		// NEW_TASK allows the call from a non-Activity context, and GRANT_READ_URI_PERMISSION lets
		// the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * 解包指定Apk插件
	 * 
	 * @param context context
	 * @param dir 输出目录
	 * @param fileName 文件名
	 */
	private static void extractAssetPlugin(final Context context, File dir, final String fileName) {
		final File assetFile = new File(dir, fileName);
		// Created on the calling thread, so the install or the failure toast runs there once the
		// worker posts what=0 (success) or what=1 (failure).
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					installApk(context, assetFile);
					break;

				case 1:
					ToastUtil.showToast(context, "插件安装失败, 请重试");
					break;
				}
			}
		};
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// An existing file is assumed complete and is installed without being copied
				// again.
				if (!assetFile.exists()) {
					try {
						// Reads the asset of the same name from the kkk_res assets folder.
						InputStream is = context.getAssets().open("kkk_res/" + assetFile.getName());
						FileOutputStream fos = new FileOutputStream(assetFile);
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
						fos.close();
						is.close();
						handler.sendEmptyMessage(0);
					} catch (IOException e) {
						e.printStackTrace();
						// Deletes a partly written file, so the next attempt copies again instead
						// of installing a truncated APK.
						assetFile.delete();
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * 显示Toast, 显示长度为Toast.LENGTH_SHORT
	 * 
	 * @param ctx Context
	 * @param msg 内容
	 */
	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * SdCard是否挂载
	 * 
	 * @return true:挂载, false:未挂载.
	 */
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 检测指定卡片信息是否合法
	 * 
	 * @param context context
	 * @param cardCode 充值卡卡号
	 * @param cardPwd 充值卡密码
	 * @param cardValue 充值金额(元)
	 * @return true:合法, false:非法信息.
	 */
	public static boolean validateCardInput(Context context, String cardCode, String cardPwd, String cardValue, ChargeType mChargeType) {
		boolean isValidateSuccess = false;
		if (TextUtils.isEmpty(cardCode)) {
			showToast(context, "充值卡号不能为空!");
		} else {
			int length = cardCode.length();
			// Each carrier type needs its own card-number length (15, 17 or 19); any other
			// ChargeType skips the length check.
			switch (mChargeType) {
			case PAY_LIANTONG:
				if (length != 15)
				{
					showToast(context, "请输入15位卡号!");
					return isValidateSuccess;
				}
				break;
			case PAY_YIDONG:
				if (length != 17)
				{
					showToast(context, "请输入17位卡号!");
					return isValidateSuccess;
				}
				break;
			case PAY_DIANXIN:
				if (length != 19)
				{
					showToast(context, "请输入19位卡号!");
					return isValidateSuccess;
				}
				break;
			}

			// Password length rules follow the same pattern: 19 for PAY_LIANTONG, 18 for
			// PAY_YIDONG and PAY_DIANXIN. Only the first failed check shows a toast.
			if (TextUtils.isEmpty(cardPwd)) {
				showToast(context, "充值卡密码不能为空!");
			} else {
				length = cardPwd.length();
				switch (mChargeType) {
				case PAY_LIANTONG:
					if (length != 19)
					{
						showToast(context, "请输入19位密码!");
						return isValidateSuccess;
					}
					break;
				case PAY_YIDONG:
					if (length != 18)
					{
						showToast(context, "请输入18位密码!");
						return isValidateSuccess;
					}
					break;
				case PAY_DIANXIN:
					if (length != 18)
					{
						showToast(context, "请输入18位密码!");
						return isValidateSuccess;
					}
					break;
				}
				// Example: PAY_YIDONG with a 17-character number, an 18-character password and
				// amount "50" returns true.
				if (TextUtils.isEmpty(cardValue)) {
					showToast(context, "充值金额不能为空");
				} else if (!isValidAmount(cardValue)) {
					showToast(context, "充值金额不正确，请输入1-9999范围内的金额");
				} else {
					isValidateSuccess = true;
				}
			}
		}
		return isValidateSuccess;
	}

	/**
	 * Requires an existing regular file whose name ends in ".apk"; null or a directory gives
	 * false.
	 */
	public static boolean isApkFile(File f) {
		return f != null && f.exists() && f.isFile() && f.getName().endsWith(".apk");
	}

	/**
	 * 写加密数据到本地文件
	 * 
	 * @param fileContent 待加密的数据
	 * @param filePath 写入的文件路径
	 * @return true:成功写入, false:写入失败.
	 */
	public static boolean writeEncryptedFile(String fileContent, String filePath) {
		boolean isWriteSuccess = false;
		if (isSdCardReady()) {
			createFileWithDirs(filePath);
			try {
				// Opened with append false, so each write replaces the previous content.
				FileWriter fw = new FileWriter(new File(filePath), false);
				AesCrypto enc = new AesCrypto();
				// Uses the same fixed key string as readEncryptedFile, so both methods must keep
				// the same key for stored data to stay readable.
				fileContent = enc.encryptToHex(fileContent, "YOUR_16_BYTE_KEY");
				fw.write(fileContent);
				fw.flush();
				fw.close();
				isWriteSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isWriteSuccess;
	}

	/**
	 * 存储UTMA加密数据<br/>
	 * @param context
	 * @param str 待加密的数据
	 */
	public static void saveUtmaData(final Context context, String str) {
		try {
			if (ChargeUtils.isSdCardReady()) {
				String filePath = Environment.getExternalStorageDirectory() + "/Android/data/3kwan/UTMA.DAT";
				String temppath = Environment.getExternalStorageDirectory() + "/Android/data/3kwan/";
				File file = new File(temppath);
				if (file.exists()) {
					file.mkdirs();
				}
				ChargeUtils.writeEncryptedFile(str, filePath);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike isSdCardMounted, this logs when storage is unavailable and turns any exception into
	 * false.
	 */
	private static boolean isSdCardReady() {
		boolean ready = false;
		try {
			String sDStateString = Environment.getExternalStorageState();
			if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
				ready = true;
			} else {
				LogUtil.log("SDCard无法正常使用...");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ready;
	}

	public static boolean isEmulator(Context context) {
		boolean isEmulator = false;
		try {
			// The checks short-circuit: the first one that reports an emulator marks the device as
			// one. Any exception leaves the result false.
			if (!ChargeEnvCheck.hasEmulatorImei(context.getApplicationContext()) && !ChargeEnvCheck.hasEmulatorImsi(context.getApplicationContext()) && !ChargeEnvCheck.hasEmulatorPhoneNumber(context.getApplicationContext()) && !ChargeEnvCheck.hasEmulatorOperator(context.getApplicationContext()) && !ChargeEnvCheck.hasQemuDriver() && !ChargeEnvCheck.hasEmulatorFiles() && !ChargeEnvCheck.hasEmulatorBuild() && !ChargeEnvCheck.hasEmulatorPipes() && !ChargeEnvCheck.hasEmulatorCpu()) {
			} else {
				isEmulator = true;
			}
		} catch (Exception e) {
		}
		return isEmulator;
	}

	/**
	 * 金额是否正确
	 * @param value
	 * @return
	 */
	public static boolean isValidAmount(String value) {
		// Null and empty input are rejected before the regex runs.
		if (value == null || "".equals(value)) {
			return false;
		}
		// Accepts only digit strings with no leading zero: "12" and "9999" match, while "0", "012"
		// and "1.5" do not.
		return value.matches("^(?!0(\\d|\\.0+$|$))\\d+$");
	}

	/**
	 * 拷贝assets目录下的资源文件到指定文件
	 * 
	 * @param ctx 上下文
	 * @param outFile 拷贝的本地路径文件
	 */
	private static void copyAssetToFile(Context ctx, File outFile) {
		try {
			// The asset is opened before the existence check, so a missing asset throws, and the
			// catch then deletes outFile.
			InputStream is = ctx.getAssets().open("kkk_res/" + outFile.getName());
			if (!outFile.exists()) {
				FileOutputStream fos = new FileOutputStream(outFile);
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
				is.close();
				LogUtil.log("----------- has been copy to ");
				// Mode 644 lets processes other than this app read the copied file.
				String command = "chmod 644 " + outFile.getAbsolutePath();
				Runtime runtime = Runtime.getRuntime();
				try {
					runtime.exec(command);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.log("-----------cunzai ");
			}
		} catch (Exception e) {
			LogUtil.log(e.toString());
			outFile.delete();
		}
	}

	/**
	 * 拷贝assets中的插件并安装
	 * @param context
	 * @param apkName
	 */
	public static void downloadOrInstall(final Context context, String apkName) {
		// The mounted branch actually extracts into the internal files directory via
		// prepareChargeDir; the other branch uses the cache directory.
		if (ChargeUtils.isSdCardMounted()) {
			ChargeUtils.prepareChargeDir(context, apkName);
		} else {
			final File cacheDir = context.getCacheDir();
			final File target = new File(cacheDir, apkName);
			// Runs installApk on the thread that called downloadOrInstall when the worker sends
			// its message.
			final Handler h = new Handler() {
				public void handleMessage(Message msg) {
					ChargeUtils.installApk(context, target);
					super.handleMessage(msg);
				};
			};
			ThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// An existing cache directory is used as is; otherwise it is created, and if
					// that fails a toast is posted and no install message is sent.
					if (cacheDir.exists() && !cacheDir.isFile()) {
						copyAssetToFile(context, target);
					} else {
						if (cacheDir.mkdirs()) {
							copyAssetToFile(context, target);
						} else {
							h.post(new Runnable() {
								@Override
								public void run() {
									showToast(context, "请检测您的sd卡是否挂载！~");
								}
							});
							return;
						}
					}
					// Sent after copyAssetToFile returns; that method catches its own errors, so
					// the message is sent even when the copy failed.
					h.sendEmptyMessage(0);
				}
			});
		}
	}

	/**
	 * 根据路径自动创建文件及目录<br>
	 * 
	 * 备注：使用此方法请注意传入的最后一个字段是否为文件名。<br>
	 * 
	 * 请注意最后一个字段是否为文件名，否则会自己创建多一层文件夹。<br>
	 * 
	 * 例如:传入a/b/，系统会自动认为它是文件夹并自动创建a,b两层文件夹，如果b是文件名，则应该改为：a/b
	 * 
	 * @param fileName
	 * @return
	 */
	private static boolean createFileWithDirs(String fileName) {
		try {
			LogUtil.log("fileName =" + fileName);
			File newFile = null;
			// Keeps everything up to and including the last "/": "a/b/c.txt" gives directory
			// "a/b/", and a path without "/" gives an empty directory name.
			String dirName = fileName.substring(0, fileName.lastIndexOf("/") + 1);
			File path = new File(dirName);
			if (!(path.exists() && path.isDirectory())) {
				path.mkdirs();
			}
			newFile = new File(fileName);
			// Creates an empty file only if nothing exists at the path.
			if (!newFile.exists() && !newFile.isFile()) {
				newFile.createNewFile();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 准备Charge操作
	 * @param context
	 */
	private static void prepareChargeDir(final Context context, String apkName) {
		// Uses the same internal directory as checkAndUpdate's mounted branch.
		String path = context.getFilesDir().getAbsolutePath() + "/3kwan/charge";
		File destDir = new File(path);
		// The directory must exist as a directory or be created; if mkdirs fails, a toast is shown
		// and nothing is extracted.
		if (destDir.exists() && !destDir.isFile()) {
			extractAssetPlugin(context, destDir, apkName);
		} else {
			if (destDir.mkdirs()) {
				extractAssetPlugin(context, destDir, apkName);
			} else {
				showToast(context, "请确认您的sd卡是否挂载！~");
				return;
			}
		}
	}
}
