/*
 * Keeps app logs as dated text files in an app-specific external directory, starting a new
 * numbered file for the day once the current one passes 2 MB. It also finds, deletes and ages out
 * those files by matching dates in their names. copyAndZipLogs copies selected files into a "copy"
 * subfolder on a worker thread, zips each copy and hands back one LogBean per file through a
 * callback. saveLogBeans and loadLogBeans store that bean list as a JSON string under one
 * SharedPreferences key and read it back, so both must use the same file and key names.
 */
package cn.draritro.tools.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.tools.DateUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;
import cn.draritro.tools.thread.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class LogFileCache {
    public static boolean enabled = false;//日志缓存开关
    public static List<LogBean> logBeans = null;
    public static int retainDays = 7;

    /**
     * 获取log文件
     * log-cache目录下创建以当前日期开头的log文件如“yyyy-MM-dd-2.txt”，最大不超过2M ，超过则序号自增。
     *
     * @param index 文件编号
     * @return log文件
     */
    private static File getLogFile(Context context, int index) {
        // Any index of 1 or less becomes 1, so getCurrentLogFile's 0 starts the search at the
        // first file of the day.
        if (index <= 1) {
            index = 1;
        }
        // Builds a name such as "yyyy-MM-dd-1.txt" from the day's date and the index, so every
        // file of one day shares the date prefix that findLogFiles and deleteExpiredLogs match on.
        String path = getLogDir(context) + File.separator + getToday() + "-" + index + ".txt";
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
                LogUtils.d("创建log文件：" + file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //文件大于2M，新建下一个索引文件。
            if (file.length() > 2097152L) {
                return getLogFile(context, index + 1);
            }
        }
        return file;
    }

    /**
     * 获取今天的文件名（更换目录字符）
     *
     * @return 今天的文件名
     */
    private static String getToday() {
        // Slashes in the date would act as path separators inside the file name, so they are
        // turned into dashes.
        return DateUtils.getDate("yyyy-MM-dd").replace("/", "-");
    }

    public static String getLogDir(Context context) {
        // getExternalFilesDir returns the app's own folder on external storage, which is created
        // if it is missing.
        return context.getExternalFilesDir("log-cache").getAbsolutePath();
    }

    /**
     * 获取包含指定字符的文件列表
     *
     * @param key 关键字
     * @return 匹配的文件列表，无匹配时为null
     */
    public static List<File> findLogFiles(Context context, String key) {
        // Stays null until the first match, so callers get null rather than an empty list when
        // nothing matches.
        List<File> files = null;
        File dir = new File(getLogDir(context));
        File[] logFiles = dir.listFiles();
        for (File file : logFiles) {
            String name = file.getName();
            // This is a plain substring test, so today's date matches every numbered file of
            // today.
            if (name.contains(key)) {
                if (files == null) {
                    files = new ArrayList<>();
                }
                files.add(file);
            }
        }
        return files;
    }

    /**
     * 日志列表数据保存到sp
     */
    public static synchronized void saveLogBeans(Context context, List<LogBean> beanList) {
        // A null array clears the stored value to "", which loadLogBeans treats as having no data.
        JSONArray jsonArray = LogBean.toJsonArray(beanList);
        if (jsonArray != null) {
            String data = jsonArray.toString();
            LogUtils.d("保存LogBeans 2 sp：" + data);
            SPUtils.setSp(context, "log_local_list", "data", data);
        } else {
            LogUtils.d("保存LogBeans 2 sp：清空数据");
            SPUtils.setSp(context, "log_local_list", "data", "");
        }
    }


    public interface LogListCallback {
        void onResult(List<LogBean> list);
    }

    /**
     * 复制并压缩log文件
     */
    public static void copyAndZipLogs(String key, String platform, String appId, List<File> logs, LogListCallback callback) {
        // All copying and zipping runs on the ThreadManager worker, and the callback is invoked on
        // that worker thread, not on the caller's thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<LogBean> copyList = null;
                if (logs == null) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }
                for (File file : logs) {
                    // Each log is copied into a "copy" folder next to it, and the zip is built
                    // from that copy rather than from the file still being written.
                    File copyFile = new File(file.getParent() + "/copy/" + file.getName());
                    LogUtils.d("开始复制文件：" + copyFile.getAbsolutePath());
                    try {
                        if (!copyFile.getParentFile().exists()) {
                            copyFile.getParentFile().mkdirs();
                        }
                        // An existing copy is reused as it is, so a second call for the same file
                        // does not refresh its contents.
                        if (!copyFile.exists()) {
                            Files.copy(file.toPath(), copyFile.toPath());
                        }
                        // The list is created only when a file gets this far. If every file throws
                        // IOException, the callback receives null.
                        if (copyList == null) {
                            copyList = new ArrayList<>();
                        }
                        File zipFile = new File(file.getParent() + "/copy/" + file.getName() + ".zip");
                        boolean isComplete = false;
                        // An existing zip counts as complete and is not rebuilt.
                        if (!zipFile.exists()) {
                            LogUtils.d("开始压缩文件：" + zipFile.getAbsolutePath());
                            isComplete = zipFile(copyFile.getAbsolutePath(), zipFile.getAbsolutePath());
                            String tip = isComplete ? "压缩完成：" + zipFile.getAbsolutePath() : "压缩失败：" + zipFile.getAbsolutePath();
                            LogUtils.d(tip);
                        } else {
                            isComplete = true;
                            LogUtils.d("压缩文件已存在：" + zipFile.getAbsolutePath());
                        }
                        final LogBean bean = new LogBean();
                        bean.platform = platform;
                        bean.appId = appId;
                        bean.key = key;
                        bean.uploaded = false;
                        // On success only the zip is kept. On failure the bean points at the
                        // uncompressed copy, and the partial zip goes so a later call builds it anew.
                        if (isComplete) {
                            bean.path = zipFile.getAbsolutePath();
                            copyFile.delete();
                        } else {
                            bean.path = copyFile.getAbsolutePath();
                            zipFile.delete();
                        }
                        copyList.add(bean);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtils.d("=================================");
                }
                LogUtils.d("文件复制及压缩完成。");
                if (callback != null) {
                    callback.onResult(copyList);
                }
            }
        });
    }

    /**
     * Writes a single entry named after the source file and copies the data one byte at a time. It
     * returns false if opening, reading or writing throws, and both streams are closed in finally
     * either way.
     */
    public static boolean zipFile(String src, String zipFilePath) {
        boolean isComplete = true;
        FileInputStream fis = null;
        ZipOutputStream zos = null;
        try {
            File srcFile = new File(src);
            File destFile = new File(zipFilePath);
            fis = new FileInputStream(srcFile);
            zos = new ZipOutputStream(new FileOutputStream(destFile));
            ZipEntry zipEntry = new ZipEntry(srcFile.getName());
            zos.putNextEntry(zipEntry);
            int oneByte;
            while ((oneByte = fis.read()) != -1) {
                zos.write(oneByte);
            }
        } catch (Exception e) {
            isComplete = false;
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isComplete;
    }

    /**
     * @param days 非负整数
     * @return 从今天起往前days天的日期（yyyy-MM-dd）
     */
    public static String[] getRecentDates(int days) {
        // The date at index 0 is today and each later slot is one day earlier, in the device's
        // default time zone. For example, days = 3 gives today, yesterday and the day before. A
        // negative value throws when the array is created.
        String[] dates = new String[days];
        for (int i = 0; i < days; i++) {
            Date date = new Date();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, i * -1);
            Date day = calendar.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dates[i] = simpleDateFormat.format(day);
        }
        return dates;
    }

    public static File getCurrentLogFile(Context context) {
        return getLogFile(context, 0);
    }

    public static List<File> getTodayLogFiles(Context context) {
        return findLogFiles(context, getToday());
    }

    public static void deleteTodayLogs(Context context) {
        String today = getToday();
        LogUtils.d("删除今天（" + today + "）采集日志...");
        List<File> list = getTodayLogFiles(context);
        // A null list means nothing matched today's date.
        if (list == null || list.size() == 0) {
            return;
        }
        for (File file : list) {
            if (file.getName().contains(today)) {
                Log.e("kkk_tools", "子文件：" + file.getAbsolutePath() + " 删除");
                file.delete();
            }
        }
    }

    public static void deleteExpiredLogs(Context context) {
        File dir = new File(LogFileCache.getLogDir(context));
        // Only names containing one of the 15 most recent dates, today through 14 days ago, are
        // kept. Every other entry in the folder is passed to delete.
        String[] dates = LogFileCache.getRecentDates(15);
        File[] logFiles = dir.listFiles();
        for (File file : logFiles) {
            boolean delete = true;
            String name = file.getName();
            for (String date : dates) {
                if (name.contains(date)) {
                    delete = false;
                }
            }
            if (delete) {
                file.delete();
            }
        }
    }

    /**
     * 加载SP中日志数据
     */
    public static List<LogBean> loadLogBeans(Context context) {
        List<LogBean> list = null;
        // This reads the same "log_local_list"/"data" entry that saveLogBeans writes.
        String data = SPUtils.getSp(context, "log_local_list", "data");
        if (!TextUtils.isEmpty(data)) {
            try {
                // Malformed JSON is caught and printed, and the method then returns null, the same
                // as when nothing is stored.
                list = LogBean.fromJsonArray(new JSONArray(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
