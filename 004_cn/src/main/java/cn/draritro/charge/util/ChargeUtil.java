/*
 * Groups static helpers for a card-recharge feature: checking card number, password and amount
 * input, looking for emulator signs, keeping an AES-hex-encoded value in external storage, and
 * fetching and installing an update APK. Encoded file I/O goes through writeEncodedFile and
 * readDecodedFile, which both need mounted external storage and call ensureFileExists to create
 * the parent folders and an empty file. The update path runs from checkAndInstallUpdate to either
 * installApk or showDownloadDialog, which starts a DownloadTask once the user confirms. No
 * instance state is kept; loading the class prepares a cache folder.
 */
package cn.draritro.charge.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.draritro.charge.download.DownloadListener;
import cn.draritro.charge.download.DownloadTask;
import cn.draritro.charge.entry.ChargeType;
import cn.draritro.charge.entry.UpdateInfo;
import cn.draritro.charge.env.ChargeEnvCheck;
import cn.draritro.charge.ui.NoticeDialog;
import cn.draritro.tools.K3FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.regex.Pattern;

public class ChargeUtil {

    private static final Pattern emptyPattern = Pattern.compile("");

    static {
        // Runs once when the class is first loaded; the folder is created only when external
        // storage is mounted and the folder is absent, and the mkdirs result is ignored.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/examplesoft/cache");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Returns null when storage is unavailable or the file is absent; checking existence first
     * keeps readDecodedFile from creating an empty file at this path.
     */
    public static String readUtmaFromSdCard(Context mContext) {
        String utmaData = null;
        if (checkSdCardAvailable()) {
            String fileName = Environment.getExternalStorageDirectory() + "/Android/data/examplesoft/UTMA.DAT";
            File mFile = new File(fileName);
            if (mFile.exists()) {
                utmaData = readDecodedFile(fileName);
            }
        }
        return utmaData;
    }

    /**
     * A missing file is created empty first, so reading it yields an empty string rather than
     * null; null comes back only when storage is unmounted or reading throws before toString.
     */
    public static String readDecodedFile(String fileName) {
        String fileContent = null;
        if (checkSdCardAvailable()) {
            ensureFileExists(fileName);
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File(fileName)));
                StringBuffer sb = new StringBuffer();
                String line = null;

                // Line breaks are dropped, so encoded text split over several lines is rejoined
                // into one string before decoding.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                fileContent = sb.toString();
                // Empty content skips decryption and is returned unchanged.
                if (fileContent != null && !fileContent.equals("")) {
                    AesCrypto aesCrypto = new AesCrypto();
                    fileContent = aesCrypto.decryptHex(fileContent, "");
                }
            } catch (Exception e) {
                // If decryption throws, fileContent still holds the raw encoded text read above,
                // and that is what gets returned.
                e.printStackTrace();
            }
        }
        return fileContent;
    }

    public static void checkAndInstallUpdate(final Activity activity, final UpdateInfo info) {
        // Strips ".apk" and appends the version, e.g. fileName "charge.apk" with versionName "2.1"
        // gives "charge_2.1.apk", so each version gets its own file.
        final String fileName = info.fileName.replace( ".apk", "" )+"_"+info.versionName+".apk";
        final File file;

        // Both branches use app-private storage; the mount state only chooses between the cache
        // folder and a subfolder of the files folder.
        if (!isSdCardMounted()) {
            File cacheDir = activity.getCacheDir();
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            file = new File(cacheDir, fileName);

        } else {
            File dir = new File( activity.getFilesDir().getAbsolutePath() + "/examplesoft/charge" );
            if (!dir.exists() || dir.isFile()) {
                dir.mkdirs();
            }

            file = new File(dir, fileName);
        }


        // An APK already present for this version is installed without downloading again;
        // otherwise the user is asked before any download starts.
        if (isApkFile(file)) {
            //安装apk
            installApk(activity, file);
        }else {
            showDownloadDialog(activity,info,file );
        }

    }

    /**
     * The dialog ignores back presses and outside touches, so it closes only through its own
     * controls or the progress callback below.
     */
    private static void showDownloadDialog(final Activity activity ,final UpdateInfo info, final File file){
        final NoticeDialog dialog = new NoticeDialog( activity, ""+info.versionName, info.content );
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // The download starts only from this OK handler, never when the dialog is first shown.
        dialog.setOnOkClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Swapping the button for the progress layout removes the button, so a
                        // second tap cannot start another task.
                        dialog.okButton.setVisibility( View.GONE );
                        dialog.progressLayout.setVisibility( View.VISIBLE );
                        // Downloads into the same versioned file that checkAndInstallUpdate
                        // checks, so a later call finds it and installs it directly.
                        DownloadTask task = new DownloadTask(activity,info.url,file,0);
                        task.setThreads(1);
                        task.setNotificationTitle("");
                        task.setDownloadListener(new DownloadListener() {
                            @Override
                            public void onStateChanged(DownloadTask task, int state) {


                            }

                            @Override
                            public void onProgress(DownloadTask task, long delta) {
                                dialog.updateProgress( task.getProgress() );
                                // Only a progress of exactly 100 closes the dialog; state changes
                                // are ignored by onStateChanged.
                                if( task.getProgress() == 100 ) {
                                    if (dialog != null && dialog.isShowing()){
                                        dialog.cancel();
                                    }
                                }
                            }
                        });

                        task.start();

                    }
                } );

    }



    public static void installApk(Context context, File apkFile) {
        Logger.log("" + apkFile);
        // A null context or file returns silently without starting anything.
        if(context == null || apkFile == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI from K3FileProvider is passed instead of a file path, and the read-grant
        // flag below lets the installer open it.
        intent.setDataAndType(K3FileProvider.getUriForFile(context, apkFile), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK allows starting the installer from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike checkSdCardAvailable, this neither logs nor catches exceptions.
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean validateChargeInput(Context context, String inputCardSn, String inputCardPwd,
                                              String moneyString,ChargeType selectedChargeType ) {

        boolean result = false;

        // The do/while(true) serves as a breakable block: each failed check shows a toast and
        // breaks with result still false, and the final break ends the loop after the amount
        // check.
        do {
            // 卡号不能为空
            if (TextUtils.isEmpty(inputCardSn)) {

                showToast(context, "充值卡号不能为空!");
                break;
            }

            // 根据卡号规则校验卡号
            int cardNum = inputCardSn.length();

            // Required card lengths are 15 for PAY_UNION, 17 for PAY_YIDONG and 19 for
            // PAY_DIANXIN; any other type skips the length check. These early returns also yield
            // false.
            switch (selectedChargeType) {
                case PAY_UNION:
                    if (cardNum != 15) {
                        showToast(context, "");
                        return result;
                    }
                    break;
                case PAY_YIDONG:
                    if (cardNum != 17) {
                        showToast(context, "");
                        return result;
                    }
                    break;
                case PAY_DIANXIN:

                    if (cardNum != 19) {
                        showToast(context, "");
                        return result;
                    }
                    break;
            }

            // 密码不能为空
            if (TextUtils.isEmpty(inputCardPwd)) {
                showToast(context, "充值卡密码不能为空!");
                break;
            }

            // 根据密码规则校验密码
            int cardPwdNum = inputCardPwd.length();

            // Password lengths are 19 for PAY_UNION and 18 for the other two, e.g. PAY_YIDONG with
            // a 17-character card and an 18-character password reaches the amount check.
            switch (selectedChargeType) {
                case PAY_UNION:

                    if (cardPwdNum != 19) {
                        showToast(context, "");
                        return result;
                    }
                    break;
                case PAY_YIDONG:

                    if (cardPwdNum != 18) {
                        showToast(context, "");
                        return result;
                    }
                    break;
                case PAY_DIANXIN:

                    if (cardPwdNum != 18) {
                        showToast(context, "");
                        return result;
                    }
                    break;
            }

            // 充值金额不能为空
            if (TextUtils.isEmpty(moneyString)) {
                showToast(context, "充值金额不能为空");
                break;
            }

            // 根据规则判断充值金额是否可用
            if (isValidAmount(moneyString)) {
                result = true;
            } else {
                showToast(context, "");
            }

            break;
        } while (true);

        return result;


    }

    public static boolean isApkFile(File file) {
        // True only for an existing regular file whose name ends in ".apk"; its contents are not
        // inspected.
        if (file == null ||
                !file.exists() ||
                !file.isFile() ||
                !file.getName().endsWith(".apk"))
            return false;
        else
            return true;
    }

    /**
     * Replaces the whole file (append false) with the encoded text; returns true only after write,
     * flush and close all succeed, and false when storage is unmounted or any step throws.
     */
    public static boolean writeEncodedFile(String text, String fileName) {
        boolean result = false;
        if (checkSdCardAvailable()) {
            ensureFileExists(fileName);

            try {
                FileWriter fw = new FileWriter(new File(fileName), false);
                AesCrypto aesCrypto = new AesCrypto();
                String stextEncode = aesCrypto.encryptToHex(text, "");
                fw.write(stextEncode);
                fw.flush();
                fw.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes to the same path readUtmaFromSdCard reads, so the pair round-trips through the AES
     * hex encoding. Exceptions are swallowed and the write result is ignored.
     */
    public static void saveUtmaToSdCard(Context mContext, String utmaString) {
        try {
            if (checkSdCardAvailable()) {
                String filePath = Environment.getExternalStorageDirectory() + "/Android/data/examplesoft/UTMA.DAT";
                File mFile = new File( Environment.getExternalStorageDirectory() + "/Android/data/examplesoft/");
                if (mFile.exists()) {
                    mFile.mkdirs();
                }
                writeEncodedFile(utmaString, filePath);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 判断sd卡是否可用
     *
     * @return true : 可用<br>
     * false : 不可用
     */
    private static boolean checkSdCardAvailable() {
        // Returns false when storage is not mounted, logging a message, or when querying the state
        // throws.
        boolean flag = false;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                flag = true;
            } else {
                Logger.log("SDCard无法正常使用...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 检测模拟器等高风险环境
     */
    public static boolean checkRiskEnvironment(Context context) {
        boolean isSimulator = false;
        try {
            // The OR chain short-circuits at the first check that reports an emulator; an
            // exception from any check leaves the result false.
            isSimulator = ChargeEnvCheck.hasEmulatorImei(context.getApplicationContext())
                    || ChargeEnvCheck.hasEmulatorImsi(context.getApplicationContext())
                    || ChargeEnvCheck.hasEmulatorPhoneNumber(context.getApplicationContext())
                    || ChargeEnvCheck.hasEmulatorOperator(context.getApplicationContext())
                    || ChargeEnvCheck.hasQemuDriver()
                    || ChargeEnvCheck.hasEmulatorFiles()
                    || ChargeEnvCheck.hasEmulatorBuild()
                    || ChargeEnvCheck.hasEmulatorPipes()
                    || ChargeEnvCheck.hasEmulatorCpu();
        } catch (Exception e) {
        }
        return isSimulator;
    }

    /**
     * 根据需求判断充值金额是否合法
     */
    public static boolean isValidAmount(String money) {
        boolean ret = false;
        // Null or empty input is rejected before the pattern test; String.matches needs the whole
        // string to match, not just a part of it.
        if (money != null && !"".equals(money)) {
            if (money.matches("")) {
                ret = true;
            }
        }
        return ret;
    }

    private static boolean ensureFileExists(String fullFileName) {

        try {

            Logger.log( "fileName =" + fullFileName );
            // Keeps everything up to and including the last slash, e.g. ".../examplesoft/UTMA.DAT"
            // gives ".../examplesoft/".
            String dirName = fullFileName.substring( 0, fullFileName.lastIndexOf( "/" ) + 1 );
            File dir = new File( dirName );
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            File file = new File( fullFileName );
            // Creates an empty file only when none exists; failures are printed and ignored, and
            // callers do not use the returned value.
            if (!file.exists() && !file.isFile()) {

                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
