package com.game.sdk.reconstract.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounts signed in on this device, kept as JSON in guaimao/ on external storage (the
 * app's files folder when that can't be written); the newest is last.
 */
public class FileUserInfoManager {
    private static final String TAG = FileUserInfoManager.class.getName();
    private static final String FILE_NAME = "gm_user_list.json";
    private static FileUserInfoManager instance;
    private List<User> userList;

    public static FileUserInfoManager getInstance() {
        if (instance == null) {
            instance = new FileUserInfoManager();
        }
        return instance;
    }

    public static String getSDCardPath() {
        // Without mounted external storage, the list lives under the app's files folder instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Config.getApplication().getFilesDir().getAbsolutePath();
    }

    static File getDir() {
        File dir = new File(getSDCardPath(), "guaimao");
        // When mkdirs fails, canWrite is false too. The list then goes directly into the files
        // folder, without guaimao/.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        if (!dir.canWrite()) {
            dir = Config.getApplication().getFilesDir();
        }
        return dir;
    }

    /** The saved list itself (never null): removeUser and saveUser change it in place. */
    public List<User> getUserList() {
        // The file is read only on the first call. After that, the in-memory list is what write()
        // saves.
        if (userList == null) {
            userList = new ArrayList<>();
            File file = new File(getDir(), FILE_NAME);
            if (file.exists()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                    List<User> saved = new Gson().fromJson(reader, new TypeToken<List<User>>() {
                    }.getType());
                    if (saved != null) {
                        userList.addAll(saved);
                    }
                } catch (Exception e) {
                    ULogUtil.e(TAG, "read " + file + " failed: " + e);
                }
            }
        }
        return userList;
    }

    public User getLastUser() {
        List<User> list = getUserList();
        // Null when no account is saved.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Puts the user last (newest), replacing a saved entry of the same account. */
    public void saveUser(User user) {
        if (user == null) {
            return;
        }
        List<User> list = getUserList();
        // Matched by identity or uid, so the same account never appears twice unless its uid is
        // empty.
        User old = find(user);
        if (old != null) {
            list.remove(old);
        }
        list.add(user);
        write();
    }

    /**
     * Removes the entry by identity, else the one with the same uid. An entry that a caller has
     * already taken out of the list with its iterator is not found again, so its loop goes on.
     */
    public void removeUser(User user) {
        User old = find(user);
        if (old != null) {
            getUserList().remove(old);
        }
        // The file is rewritten even when nothing matched.
        write();
    }

    private User find(User user) {
        for (User u : getUserList()) {
            if (u == user) {
                return u;
            }
        }
        for (User u : getUserList()) {
            // An empty uid matches nothing here, so such entries are found only by identity.
            if (user != null && !TextUtils.isEmpty(user.uid) && user.uid.equals(u.uid)) {
                return u;
            }
        }
        return null;
    }

    private void write() {
        // Rewrites the whole file from userList. A failure is only logged, and the list in memory
        // still holds the change.
        File file = new File(getDir(), FILE_NAME);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            new Gson().toJson(userList, writer);
        } catch (IOException e) {
            ULogUtil.e(TAG, "write " + file + " failed: " + e);
        }
    }
}
