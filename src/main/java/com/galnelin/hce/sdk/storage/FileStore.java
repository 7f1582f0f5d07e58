/*
 * Reads and deletes one text file in the same per-package external-storage directory that
 * DualFileStore uses. The constructor fixes the directory; readFile lists it, finds the file by
 * exact name and returns its contents, and deleteFile removes it. Both report failure through an
 * empty string or false rather than exceptions, and neither writes data.
 */
package com.galnelin.hce.sdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

/**
 * 外部存储中单个数据文件的读取与删除
 */
public final class FileStore {
    /**
     * 数据文件名
     */
    private String fileName = "";
    /**
     * 文件存放的基址（不含cacheName部分）
     */
    private String basePath = "/android/data/";
    /**
     * 文件存放的路径cacheName部分
     */
    private String cacheName;
    /**
     * 实例化后的目录路径（不含文件名）
     */
    private File dataDir;

    /**
     * Builds the same path as DualFileStore: <external storage>/android/data/<package>1/data.
     */
    public FileStore(Context context) {
        cacheName = context.getPackageName() + "1";
        dataDir = new File(Environment.getExternalStorageDirectory(), basePath + cacheName + "/data");
    }

    /**
     * 检查文件是否存在
     */
    private static boolean fileExists(String dataPath, String name) {
        // Also creates the directory when it is missing, before looking for a regular file with
        // the exact name; false when storage is unmounted or on error.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File baseDir = new File(dataPath);
                if (!baseDir.exists()) {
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
     * 读文件
     */
    public final String readFile() {
        // Returns the whole file decoded chunk by chunk, or an empty string when storage is
        // unmounted, the file is absent, or reading fails.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && fileExists(dataDir.getPath(), fileName)
                    && dataDir != null) {
                File array[] = dataDir.listFiles();
                for (int i = 0; i < array.length; i++) {
                    if (array[i].isFile()) {
                        if (fileName.equals(array[i].getName())) {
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
     * 删除之前的文件
     */
    public final boolean deleteFile() {
        // True only if a regular file existed and was deleted; a missing file or a directory of
        // that name gives false.
        try {
            File file = new File(dataDir.getPath(), fileName);
            if (file.isFile() && file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
