package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * The account list of older SDK versions: a Java-serialized List of User in guaimao/gm_user_info.
 */
public class FileUserInfoManagerOld {
    private static final String TAG = FileUserInfoManagerOld.class.getName();

    /** Copies the old list into FileUserInfoManager (oldest first), once per install. */
    public static void CheckAndTranslationUserInfo() {
        File file = new File(FileUserInfoManager.getDir(), "gm_user_info");
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                List<?> oldList = (List<?>) in.readObject();
                // Each saveUser puts the entry last and rewrites the file. The old order is kept,
                // and entries with a repeated uid end up as one.
                for (Object user : oldList) {
                    FileUserInfoManager.getInstance().saveUser((User) user);
                }
                ULogUtil.d(TAG, "moved " + oldList.size() + " saved accounts from " + file);
            } catch (Exception e) {
                ULogUtil.e(TAG, "read " + file + " failed: " + e);
            }
        }
        // Stored whether or not the old file existed or could be read.
        SharedPreferencesUtil.saveBoolean("gm_is_first_to_initialize", false);
    }
}
