/*
 * Reads and writes two text files, a card-record file and a user-info file, in a per-package
 * directory on external storage. The constructor fixes the directory once; each read lists that
 * directory and returns the matching file's whole contents, and each write overwrites its file.
 * Each operation first checks that external storage is mounted and returns an empty or false
 * result instead of throwing when it is not or when I/O fails. SessionManager stores AES-encrypted
 * JSON here, so the files hold ciphertext text.
 */
package com.galnelin.hce.sdk.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 用两个文件存储数据。
 */
public final class DualFileStore {
    /**
     * 卡记录数据存储文件名
     */
    private String recordFile = "000000";
    /**
     * 用户信息存储文件名
     */
    private String userInfoFile = "";
    /**
     * 文件存放的基址（不含cacheName部分）
     */
    private String basePath = "/android/data/";
    /**
     * Set to the target file on each write and not read elsewhere in this class.
     */
    private File recordFileRef = null;
    private File userInfoFileRef = null;
    /**
     * 文件存放的路径cacheName部分
     */
    private String cacheName;
    /**
     * 实例化后的目录路径（不含文件名）
     */
    private File dataDir;

    /**
     * For a package named com.example.app the directory is <external
     * storage>/android/data/com.example.app1/data.
     */
    public DualFileStore(Context context) {
        cacheName = context.getPackageName() + "1";
        dataDir = new File(Environment.getExternalStorageDirectory(), basePath + cacheName + "/data");
    }

    /**
     * 检查文件是否存在
     * @param dataPath 存储目录
     * @param name 文件名
     */
    private static boolean fileExists(String dataPath, String name) {
        // Returns true only if storage is mounted and a regular file of exactly that name is in
        // the directory; subdirectories with the name do not count.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File baseDir = new File(dataPath);
                if (!baseDir.exists()) {
                    // Creates the directory as a side effect, so merely checking for a file can
                    // leave an empty directory behind.
                    baseDir.mkdirs();
                }
                File array[] = baseDir.listFiles();
                for (int i = 0; i < array.length; i++) {
                    if (array[i].isFile()) {
                        if (name.equals(array[i].getName())) {
                            return true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读卡记录数据文件
     */
    public final String readRecord() {
        // Returns the whole file as text, or an empty string when storage is not mounted, the file
        // is missing, or reading fails.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && fileExists(dataDir.getPath(), recordFile)
                    && dataDir != null) {
                File array[] = dataDir.listFiles();
                for (int i = 0; i < array.length; i++) {
                    if (array[i].isFile()) {
                        if (recordFile.equals(array[i].getName())) {
                            FileInputStream inStream = new FileInputStream(array[i]);
                            // Reads in 10 KB chunks and decodes each chunk with the platform
                            // default charset before appending it.
                            byte[] buf_A = new byte[1024 * 10];
                            int len = -1;
                            StringBuilder outStream = new StringBuilder("");
                            while ((len = inStream.read(buf_A)) > 0) {
                                String out = new String(buf_A, 0, len);
                                outStream.append(out);
                            }
                            inStream.close();
                            return outStream.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only after a non-empty string is fully written; empty input or unmounted
     * storage writes nothing and returns false.
     */
    public final boolean writeRecord(String info) {
        try {
            if (!TextUtils.isEmpty(info) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                recordFileRef = new File(dataDir.getPath(), recordFile);
                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
                // Replaces any earlier contents rather than appending.
                FileOutputStream outStream = new FileOutputStream(recordFileRef);
                outStream.write(info.getBytes());
                outStream.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读用户信息文件
     */
    public final String readUserInfo() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && fileExists(dataDir.getPath(), userInfoFile)
                    && dataDir != null) {
                File array[] = dataDir.listFiles();
                for (int i = 0; i < array.length; i++) {
                    if (array[i].isFile()) {
                        if (userInfoFile.equals(array[i].getName())) {
                            FileInputStream inStream = new FileInputStream(array[i]);
                            byte[] buf_A = new byte[1024 * 10];
                            int len = -1;
                            StringBuilder outStream = new StringBuilder("");
                            while ((len = inStream.read(buf_A)) > 0) {
                                String out = new String(buf_A, 0, len);
                                outStream.append(out);
                            }
                            inStream.close();
                            return outStream.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same rules as writeRecord for the user-info file, but gives the caller no result, so a
     * failed or skipped write is silent.
     */
    public final void writeUserInfo(String info) {
        try {
            if (!TextUtils.isEmpty(info) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                userInfoFileRef = new File(dataDir.getPath(), userInfoFile);
                if (!dataDir.isDirectory()) {
                    dataDir.mkdirs();
                }
                FileOutputStream outStream = new FileOutputStream(userInfoFileRef);
                outStream.write(info.getBytes());
                outStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除之前的文件
     */
    public final boolean deleteFiles() {
        // Returns true only when both files existed and both were deleted; if either is missing
        // the result is false even though the other may have been removed.
        try {
            File file = new File(dataDir.getPath(), recordFile);
            File file2 = new File(dataDir.getPath(), userInfoFile);
            boolean ret1 = false, ret2 = false;
            if (file.isFile() && file.exists()) {
                ret1 = file.delete();
            }
            if (file2.isFile() && file2.exists()) {
                ret2 = file2.delete();
            }
            if (ret1 && ret2) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
