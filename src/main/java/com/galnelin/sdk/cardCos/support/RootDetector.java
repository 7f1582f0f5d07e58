/*
 * Judges whether the device looks rooted with three checks run in order, stopping at the first
 * hit. The checks are: build tags, su binaries at known paths whose listing shows an owner execute
 * or setuid flag, and a which lookup for su. Failures inside the checks are caught and count as no
 * evidence.
 */
package com.galnelin.sdk.cardCos.support;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootDetector {
    /**
     * Runs the command and collects each line of its standard output. A failed exec returns null,
     * and a read error keeps whatever lines were already read.
     */
    private static ArrayList executeCommand(RootCheckMethod shellCommand) {


        String line = null;
        ArrayList fullResponse = new ArrayList();
        Process localProcess = null;

        try {
            localProcess = Runtime.getRuntime().exec(shellCommand.commandArgs);
        } catch (Exception e) {
            return null;

        }

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));

        try {
            while ((line = in.readLine()) != null) {

                fullResponse.add(line);
            }
        } catch (Exception ex) {

        }

        return fullResponse;
    }


    public static boolean isDeviceRooted() {
        //检查Build tags
        if (hasTestKeys()) return true;
        //检查系统根目录下的易受攻击文件
        if (hasSuBinaryFile()) return true;
        //尝试执行命令
        if (hasSuBinaryCommand()) return true;

        return false;
    }

    private static boolean hasSetuidBit(String path) {
        boolean isSetUid = false;
        Process process = null;
        try {
            // Reads only the first line of the listing. Index 3 of the mode string is the owner
            // execute slot, so "-rwsr-xr-x" has 's' there.
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    isSetUid = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Destroys the process in finally whether or not the read worked.
                process.destroy();
            }
        }
        return isSetUid;
    }

    private static boolean hasTestKeys() {
        // Build.TAGS contains "test-keys" on builds signed with test keys rather than release
        // keys.
        String buildtags = Build.TAGS;
        if (buildtags != null && buildtags.contains("test-keys")) return true;

        // 尝试运行 su，无论结果如何均返回 false
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // Sends exit so that an su shell which did start ends, letting waitFor return.
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();

            if (exitValue == 0) {

                try {

                    os.close();
                    process.destroy();

                } catch (Exception e) {

                }
                return false;

            } else {


                try {
                    os.close();
                    process.destroy();

                } catch (Exception e) {

                }
                return false;
            }

        } catch (Throwable e) {
            // process is still null here if exec itself threw. The NullPointerException from
            // destroy is then swallowed by the inner catch.
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();

            } catch (Exception ex) {

            }


            return false;

        }
    }

    /**
     * Reports a path only when the file exists and hasSetuidBit also agrees, so an su file without
     * that flag is not counted.
     */
    private static boolean hasSuBinaryFile() {
        String[] places = {
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"};
        try {
            for (String where : places) {
                String path = where;
                File f = new File(path);
                boolean fileExists = f.exists();
                if (fileExists && hasSetuidBit(path)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private static boolean hasSuBinaryCommand() {

        // which prints a path only when it finds su, so any output line at all counts as found.
        ArrayList response = executeCommand(RootCheckMethod.check_su_binary);
        if (response != null && !response.isEmpty()) {
            return true;
        }
        return false;
    }
}
