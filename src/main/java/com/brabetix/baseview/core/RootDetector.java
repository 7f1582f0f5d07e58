/*
 * Decides whether the device appears rooted by trying three checks in order and stopping at the
 * first hit. The checks are build tags or an su process, known su locations with an executable
 * owner bit, and the output of a which lookup. A positive result is also stored under
 * Constants.KEY_IS_ROOTED. A negative one writes nothing, so a previously stored value is left as
 * it was.
 */
package com.brabetix.baseview.core;

import android.os.Build;

import com.tool.retain.SPrefUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 *<功能描述> Root检测工具
 */
public final class RootDetector
{
	public static boolean detectRoot(SPrefUtil sp)
	{
        boolean rooted = false;
        ArrayList suLines;
        if(canExecuteSu())
        {
            rooted = true;
            sp.setValue(Constants.KEY_IS_ROOTED,true);
        }
        else if(checkSuPaths())
        {
            rooted = true;
            sp.setValue(Constants.KEY_IS_ROOTED,true);
        }
        else if((suLines = RootDetector.runCommand(RootCommand.check_su_binary)) != null && !suLines.isEmpty())
        {
            rooted = true;
            sp.setValue(Constants.KEY_IS_ROOTED,true);
        }
        return rooted;
    }

    private static boolean canExecuteSu()
    {
        // Only test-keys in Build.TAGS makes this return true; every path after the tag check
        // returns false.
        String TAGS = Build.TAGS;
        if(TAGS != null && TAGS.contains("test-keys"))
        {
            return true;
        }
        DataOutputStream os = null;
        Process su = null;
        try
        {
            su = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(su.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            // waitFor blocks until the su shell exits after reading "exit"; the finally block
            // closes the stream and destroys the process either way.
            int exitValue = su.waitFor();
            // su的退出码不作为root判定依据
            if(exitValue == 0)
            {
                return false;
            }

        }
        catch(Exception e)
        {
        }
        finally
        {
            try
            {
                if(os != null) os.close();
                if(su != null) su.destroy();

            }
            catch(Exception e)
            {
            }
        }
        return false;
    }

    private static boolean checkSuPaths()
    {
        try
        {
            // Entries are checked in order, and a path counts only if it exists and its ls -l
            // listing has s or x in the owner execute slot.
            final String[] paths = { "/sbin/su",
                                     "/system/bin",
                                     "/system/bin/su",
                                     "/system/xbin/su",
                                     "/data/local/xbin/su",
                                     "/data/local/bin/su",
                                     "/system/sd/xbin/su",
                                     "/system/bin/failsafe/su",
                                     "/data/local/su",
                                     "/su/bin/su"};
            for(String path : paths)
            {
                if(new File(path).exists() && hasSuPermission(path))
                {
                    return true;
                }
            }

        }
        catch(Exception e)
        {
        }
        return false;
    }
    private static boolean hasSuPermission(String path)
    {
        Process p = null;
        try
        {
            p = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = reader.readLine();
            // In a listing such as -rwsr-xr-x, index 3 holds 's' (setuid plus execute). Lines
            // shorter than four characters, an empty listing or an IOException return false.
            if(str != null && str.length() >= 4)
            {
                // 所有者的执行权限位
                char flag = str.charAt(3);

                if(flag == 's' || flag == 'x')
                    return true;
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(p != null)
                p.destroy();
        }
        return false;

    }

	/**
	 * Runs the command array directly with exec, without a shell, and collects stdout lines.
	 * Returns null only when the process can't start and an empty list when it prints nothing. A
	 * read error stops collection and keeps the lines read so far.
	 */
	private static ArrayList runCommand(RootCommand command)
    {
        ArrayList arrayList = new ArrayList();
        Process process;
        try
        {
            process = Runtime.getRuntime().exec(command.command);
        }
        catch(Exception e)
        {
            return null;
        }
        new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                arrayList.add(line);
            }
        }
        catch(Exception e)
        {
        }
        return arrayList;
    }

    /**
     * Each constant carries the argument array handed to exec by runCommand.
     */
    public enum RootCommand
    {check_su_binary(0, new String[]{
                "/system/xbin/which",
                "su",
                "ro.secure"});
        String[] command;

        RootCommand(int id, String[] command)
        {
            this.command = command;
        }
    }
}
