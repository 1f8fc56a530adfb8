/*
 * Keeps the login account list in two places: an encrypted JSON user file on external storage, and
 * the session store reached through SessionStore. saveUser and removeUser update the session store
 * first and then rewrite the whole file; saveUser also re-sorts the list by login count. Readers
 * either parse the file (getAllUsers and the recent list) or convert sessions (loadUsersFromDb,
 * getUserByKey, getCurrentUser). moveSdcardUser copies the file's recent users into the session
 * store once, guarded by a flag kept through K3FileHelper. The two writers are synchronized on the
 * class, so one writer's read-modify-write of the file is never interleaved with the other's.
 */
package cn.draritro.gamesdk.k3.login;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.draritro.component.tools.device.K3DeviceHelper;
import cn.draritro.component.tools.encryption.K3EncryptionHelper;
import cn.draritro.component.tools.file.K3FileHelper;
import cn.draritro.component.tools.file.K3SDCardUtils;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.setting.K3Host;
import cn.draritro.gamesdk.k3.datacenter.SessionStore;
import cn.draritro.gamesdk.k3.entity.AccountInfo;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.entity.UserList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 本地用户存储管理器
 * 负责用户列表的缓存、持久化存储、查询与结构维护等。
 */
public class LocalUserStore {

    public static void moveSdcardUser(Context context){
        // 判断用户数据是否已迁移
        String moved = (String) K3FileHelper.getData(context, K3FileHelper.getKKK_USER_MOVE(), "");
        if(!TextUtils.isEmpty(moved)){
            return;
        }

        // 需要迁移用户数据，先标记移过了
        K3Logger.d(K3LogMode.INIT, "moveSdcardUser need");
        // Setting the flag before copying means the copy is attempted at most once while the flag
        // stays set, even if no users are found or a save fails partway.
        K3FileHelper.setData(context, K3FileHelper.getKKK_USER_MOVE(), "moved");

        ArrayList<AccountInfo> accountInfoList = loadUsers(context, true);
        if (accountInfoList == null || accountInfoList.size() < 1) {
            return;
        }

        // loadUsers with true returns the recent list with the current user first; reversing it
        // saves that user last and the rest in the opposite of their list order.
        Collections.reverse(accountInfoList);
        for (AccountInfo accountInfo : accountInfoList) {
            Session session = Session.fromAccountInfo(accountInfo);
            SessionStore.getInstance(context).saveSession(session, true);
        }
    }

    /**
     * readUserData gives null when storage is unmounted and an empty string when the file is
     * missing or unreadable; whatever UserList.parse makes of those decides between null and a
     * list here.
     */
    public static ArrayList<AccountInfo> getAllUsers(Context context) {
        String userListStr = readUserData(context);
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "getAllUser : " + userListStr);

        UserList userList = UserList.parse(userListStr);
        if (userList == null) {
            return null;
        } else {
            return userList.getUsers();
        }
    }

    /**
     * Looks only in the session store, not the user file; an empty key returns null without
     * touching the store.
     */
    public static AccountInfo getUserByKey(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Session session = SessionStore.getInstance(context).getSession(key);
        if (session != null) {
            return AccountInfo.fromSession(session);
        }

        return null;
    }

    /**
     * true reads the capped, token-only recent list from the user file; false converts every
     * stored session in the store's order.
     */
    public static ArrayList<AccountInfo> loadUsers(Context context, boolean isOnline) {
        if (isOnline) {
            return getRecentUsers(context);
        } else {
            return loadUsersFromDb(context);
        }
    }

    private static ArrayList<AccountInfo> loadUsersFromDb(Context context) {
        List<Session> sessionList = SessionStore.getInstance(context).getAllSessions();
        // Returns null, not an empty list, when there are no sessions, so callers must null-check
        // the result on either path.
        if (sessionList == null || sessionList.size() < 1) {
            return null;
        }

        ArrayList<AccountInfo> accountInfoList = new ArrayList<AccountInfo>();
        for (Session session : sessionList) {
            AccountInfo accountInfo = AccountInfo.fromSession(session);
            accountInfoList.add(accountInfo);
        }

        return accountInfoList;
    }

    /**
     * Builds the recent-accounts list. File entries without a token are skipped, and at most 15
     * are kept in file order, which saveUser leaves sorted by login count. The entry flagged
     * current is then moved or inserted at index 0.
     */
    private static ArrayList<AccountInfo> getRecentUsers(Context context) {
        ArrayList<AccountInfo> accountInfos = getAllUsers(context);
        if (accountInfos == null) {
            return null;
        }
        
        ArrayList<AccountInfo> recentUserList = null;
        AccountInfo currentUserInfo = null;

        // 可缓存数量上限：15个
        for (int i = 0; i < accountInfos.size(); i++) {
            AccountInfo accountInfo = accountInfos.get(i);
            if (TextUtils.isEmpty(accountInfo.token)) {
                continue;
            }

            if (recentUserList == null) {
                recentUserList = new ArrayList();
            }

            if(recentUserList.size() < 15){
                recentUserList.add(accountInfo);
            }

            // The current flag is checked even after the cap is reached, so the chosen current
            // user may lie outside the 15 kept; if several entries are flagged, the last one wins.
            if (accountInfo.current) {
                currentUserInfo = accountInfo;
            }
        }

        if (recentUserList == null || currentUserInfo == null) {
            return recentUserList;
        }

        boolean containsCurrent = false;
        for (AccountInfo item : recentUserList) {
            if (item.uid.equals(currentUserInfo.uid)) {
                containsCurrent = true;
                break;
            }
        }

        if (containsCurrent) {
            recentUserList.remove(currentUserInfo);
            recentUserList.add(0, currentUserInfo);
            return recentUserList;
        } else {
            // Example: 16 entries have tokens and the 16th is current; the loop keeps the first
            // 15, this branch puts the current one in front (16 entries) and drops the last,
            // leaving 15.
            recentUserList.add(0, currentUserInfo);
            recentUserList.remove(recentUserList.size() - 1);
            return recentUserList;
        }
    }

    public static AccountInfo getCurrentUser(Context context) {
        Session session = SessionStore.getInstance(context).getCurrentSession();
        return AccountInfo.fromSession(session);
    }

    /**
     * Removes the session first, then rewrites the file without the first entry whose uid equals
     * key. The file keeps its existing order and is not re-sorted. A null or empty file list
     * leaves the file untouched, and with no uid match the same list is written back.
     */
    public static synchronized void removeUser(Context context, String key) {
        SessionStore.getInstance(context).removeSession(key);

        ArrayList<AccountInfo> accountInfoList = getAllUsers(context);
        if (accountInfoList == null || accountInfoList.size() == 0) {
            return;
        }

        AccountInfo findAccountInfo = null;
        for (AccountInfo accountInfo : accountInfoList) {
            if (accountInfo.uid.equals(key)) {
                findAccountInfo = accountInfo;
                break;
            }
        }

        if (findAccountInfo != null) {
            accountInfoList.remove(findAccountInfo);
        }

        UserList sortedUserList = new UserList();
        sortedUserList.setUsers(accountInfoList);

        String userFilePath = getUserFilePath(context);
        writeEncryptedFile(sortedUserList.toJson(), userFilePath);
    }

    /**
     * 保存登录用户：写入会话存储，并更新本地用户列表文件
     */
    public static synchronized void saveUser(Context context, Session session, AccountInfo loginAccountInfo) {
        // A null account returns before anything is stored, so the session is not saved either.
        if (loginAccountInfo == null) {
            return;
        }

        SessionStore.getInstance(context).saveSession(session, false);

        ArrayList<AccountInfo> accountInfoList = getAllUsers(context);
        if (accountInfoList == null) {
            accountInfoList = new ArrayList<AccountInfo>();
        }

        if (accountInfoList.size() > 0) {
            boolean isCurrentLogin = false;
            // Stored current flags are cleared only for login types 0 and 1 with a non-empty uid;
            // other types leave existing current flags untouched.
            if (loginAccountInfo.loginType == 1 || loginAccountInfo.loginType == 0) {
                if (!TextUtils.isEmpty(loginAccountInfo.uid)) {
                    isCurrentLogin = true;
                }
            }

            if (isCurrentLogin) {
                for (AccountInfo info : accountInfoList) {
                    info.current = false;
                }
            }

            boolean isAdd = false;
            for (AccountInfo currentInfo : accountInfoList) {
                {
                    // Entries are matched by uid. A match gets its count increased by one and its
                    // latest credential and profile fields overwritten, while the incoming
                    // loginCount is ignored.
                    if (!currentInfo.uid.equals(loginAccountInfo.uid)) {
                        continue;
                    }

                    isAdd = true;
                    currentInfo.loginCount = currentInfo.loginCount + 1L;

                    // 最近一次登录的用户信息
                    currentInfo.token = loginAccountInfo.token;
                    currentInfo.password = loginAccountInfo.password;
                    currentInfo.nickname = loginAccountInfo.nickname;

                    // A stored non-zero loginType is copied back onto the incoming object, not
                    // onto the stored entry, whose loginType stays as it was.
                    if (currentInfo.loginType != 0) {
                        loginAccountInfo.loginType = currentInfo.loginType;
                    }

                    currentInfo.phoneNumber = loginAccountInfo.phoneNumber;
                    currentInfo.userName = loginAccountInfo.userName;
                    currentInfo.lastLoginTime = loginAccountInfo.lastLoginTime;

                    currentInfo.current = loginAccountInfo.current;

                    K3Logger.d(K3LogMode.LOGIN_REGISTER, "当前登录用户已经存在用户列表里，更新用户数据：" + currentInfo);
                    break;
                }
            }

            // Without a uid match the incoming object is appended, carrying whatever loginCount it
            // already has.
            if (!isAdd) {
                accountInfoList.add(loginAccountInfo);
            }
        } else {
            accountInfoList.add(loginAccountInfo);
        }

        // After each save the file is ordered by login count, highest first, which is the order
        // getRecentUsers then caps at 15.
        ArrayList<AccountInfo> sortedList = sortByUsage(accountInfoList);
        UserList sortedUserList = new UserList();
        sortedUserList.setUsers(sortedList);

        String userFilePath = getUserFilePath(context);
        writeEncryptedFile(sortedUserList.toJson(), userFilePath);
    }

    /**
     * Sorts the counts in descending order, then for each count takes the first remaining entry
     * with that count and removes it from the input. Ties therefore keep their original relative
     * order, and the caller's list is consumed. Example: counts [2, 5, 2] give usages [5, 2, 2],
     * and the result is the 5 entry, then the first 2, then the second 2.
     */
    private static ArrayList<AccountInfo> sortByUsage(ArrayList<AccountInfo> userList) {
        int userCount = userList.size();

        Long[] usages = new Long[userCount];
        ArrayList<AccountInfo> sortedList = new ArrayList();

        for (int i = 0; i < userList.size(); i++) {
            usages[i] = userList.get(i).loginCount;
        }

        Arrays.sort(usages, Collections.reverseOrder());

        for (int i = 0; i < userCount; i++) {
            AccountInfo foundInfo = null;
            for (AccountInfo info : userList) {
                if (info.loginCount == usages[i]) {
                    foundInfo = info;
                    sortedList.add(info);
                    break;
                }
            }

            if (foundInfo != null) {
                userList.remove(foundInfo);
            }
        }

        return sortedList;
    }

    private static String readUserData(Context context) {
        // Unmounted external storage yields null rather than the empty string the file reader
        // returns.
        if (!K3SDCardUtils.isMounted()) {
            return null;
        }

        return readEncryptedFile(getUserFilePath(context));
    }

    private static String readEncryptedFile(String filePath) {
        String result = "";

        try {
            File file = new File(filePath);

            // 本地文件是否存在
            if (file.exists() && file.isFile()) {
                // 转IO读取
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                    String line = "";
                    // Lines are concatenated without their line breaks before decryption.
                    while ((line = bufferedReader.readLine()) != null) {
                        result += line;
                    }
                }

                // Uses the same K3DeviceHelper.getFILE_KEY key that writeEncryptedFile encrypts
                // with, so the two must stay paired.
                return K3EncryptionHelper.decryptForFile(result, K3DeviceHelper.getFILE_KEY());
            } else {
                return "";
            }
        } catch (Exception e) {
            // Any failure, including one during decryption, is printed and turned into an empty
            // string.
            e.printStackTrace();
        }

        return "";
    }

    private static void writeEncryptedFile(String content, String filePath) {
        try {
            // 构造文件对象
            File file = new File(filePath);

            // 文件夹不存在时自动创建
            String dirPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            File dirFile = new File(dirPath);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                dirFile.mkdirs();
            }

            // 如果文件不存在，自动创建
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }

            // 将文件内容写入
            String result = K3EncryptionHelper.encryptForFile(content, K3DeviceHelper.getFILE_KEY());

            // An empty ciphertext skips the write and leaves the previous file contents in place;
            // otherwise the file is overwritten, not appended to.
            if (!TextUtils.isEmpty(result)) {
                try (FileWriter fileWriter = new FileWriter(file, false)) {
                    fileWriter.write(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every read and write, so a read creates an empty file when none exists. A failed
     * create is printed, and the path is still returned.
     */
    public static String getUserFilePath(Context context) {
        // 根据环境返回用户文件路径
        String path = buildUserFilePath();
        // 本地文件不存在时创建
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    private static String buildUserFilePath() {
        String fileName;

        // K3Host.ipModel picks the file name (1 and 4 each have their own, any other value uses
        // USER.DAT), so each setting keeps a separate user list in the same directory.
        switch (K3Host.ipModel) {
            case 1:
                fileName = "USER_DEMO.DAT";
                break;
            case 4:
                fileName = "USER_TEST.DAT";
                break;
            default:
                fileName = "USER.DAT";
        }

        return Environment.getExternalStorageDirectory() + "/Android/data/3kwan/" + fileName;
    }
}
