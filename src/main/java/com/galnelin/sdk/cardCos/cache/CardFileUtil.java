/*
 * Reads, writes and deletes three fixed-name files in the app's private files directory: card
 * data, a key file and a record queue. Writes open the file in MODE_PRIVATE, which truncates it,
 * so each write replaces the whole content. Reads return the full text, or an empty string when
 * the file is missing or an error occurs. Existence is checked against context.fileList, and with
 * a null context every method returns its default result without touching files.
 */
package com.galnelin.sdk.cardCos.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CardFileUtil
{
    private String tag = "CardFileUtil";
    /**
     * These are bare names inside the private files directory; renaming one leaves the existing
     * file unreachable by this class.
     */
    private String cardFileName = "vfuchongcard";
    private String keyFileName = "galnelinKey";
    private String recordFileName = "galnelinRecord";
    private Context context = null;

    public CardFileUtil(Context context)
    {
        this.context = context;
    }

    /* *
     * 清除所有卡数据文件
     */
    public boolean clearFiles() {
        // Deletion runs only while external storage reports mounted. Otherwise nothing is removed,
        // and true is returned just as after deleting.
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context != null) {
            String files[] = context.getFilesDir().list();
            for (int i = 0; i < files.length; i++) {
                if (cardFileName.equals(files[i])) {
                    context.deleteFile(cardFileName);
                }
                else if(keyFileName.equals(files[i])) {
                    context.deleteFile(keyFileName);
                }
                else if(recordFileName.equals(files[i])) {
                    context.deleteFile(recordFileName);
                }
            }
        }
        return true;
    }

    /**
     * 保存卡数据文件
     */
    public boolean writeCardFile(String data) {
        try {
            if(context != null) {
                File file = new File(context.getFilesDir().getAbsolutePath() + cardFileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // openFileOutput in MODE_PRIVATE truncates an existing file, so data replaces the
                // old content rather than adding to it.
                FileOutputStream stream = context.openFileOutput(cardFileName, Context.MODE_PRIVATE);
                stream.write(data.getBytes());
                stream.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断文件是否存在
     */
    public boolean containsFile(String path,String fileName) {
        // The path argument is not used. Only an exact match of fileName in context.fileList
        // counts, and an empty name or a null context gives false.
        try {
            if(context != null) {
                String[] fileList = context.fileList();
                if(!TextUtils.isEmpty(fileName)){
                    for (int i = 0; i < fileList.length; i++) {
                        if(fileName.equals(fileList[i])){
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
     * 清除记录文件
     */
    public boolean deleteRecordFile() {
        // Returns the deleteFile result when the record file is listed; returns true when it is
        // absent or external storage is not mounted.
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context != null) {
            String files[] = context.getFilesDir().list();
            for (int i = 0; i < files.length; i++) {
                if(recordFileName.equals(files[i])) {
                    return context.deleteFile(recordFileName);
                }
            }
        }
        return true;
    }

    /**
     * 上传文件时，格式：旧数据+新数据
     */
    public boolean writeRecordFile(String data) {
        try {
            if(context != null) {
                File file = new File(context.getFilesDir().getAbsolutePath() + recordFileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // This write also truncates. The old-plus-new layout comes from the caller passing
                // the full list, not from appending here.
                FileOutputStream stream = context.openFileOutput(recordFileName, Context.MODE_PRIVATE);
                stream.write(data.getBytes());
                stream.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取卡数据
     */
    public String readCardFile() {
        String result = "";
        try {
            if(context != null && containsFile(context.getFilesDir().getAbsolutePath(),cardFileName)){
                // Reads in 10 KB chunks and decodes each chunk separately with the platform
                // charset. saveCardFile stores Base64, one byte per character, so a chunk boundary
                // cannot split a character.
                FileInputStream fin = context.openFileInput(cardFileName);

                if (fin != null) {
                    byte[] buffer = new byte[1024*10];
                    StringBuilder builder = new StringBuilder("");
                    int len = 0;
                    while ((len = fin.read(buffer)) > 0) {
                        builder.append(new String(buffer, 0, len));
                    }
                    fin.close();
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取上传数据
     */
    public String readRecordFile() {
        String result = "";
        try {
            if(context != null  && containsFile(context.getFilesDir().getAbsolutePath(),recordFileName)){
                // Same chunked read as readCardFile, for the record queue; an empty string means
                // there is no queue.
                FileInputStream fin = context.openFileInput(recordFileName);

                if (fin != null) {
                    byte[] buffer = new byte[1024*10];
                    StringBuilder builder = new StringBuilder("");
                    int len = 0;
                    while ((len = fin.read(buffer)) > 0) {
                        builder.append(new String(buffer, 0, len));
                    }
                    fin.close();
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
