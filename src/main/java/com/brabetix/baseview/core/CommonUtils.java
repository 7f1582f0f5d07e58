/*
 * Static helpers for UI and device state: toasts, network checks, stored user fields, time-stamped
 * serial numbers, hex parsing, themed button backgrounds, the app label, status bar styling, URL
 * hosts and string encoding. The three toast methods post a task to the main looper. Those tasks
 * share the single static toast field, so each new message reuses one Toast. Status bar styling
 * picks one of three paths by API level and a build.prop probe, and its reflection-based fallbacks
 * swallow failures.
 */
package com.brabetix.baseview.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.tool.retain.SPrefUtil;
import com.brabetix.baseview.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.Random;

/**
 * 公共类
 *<功能描述>
 */
public final class CommonUtils
{

    /**
     * Shared by ShortToastTask, LongToastTask and ShortResToastTask, and touched only on the main
     * thread because every show method posts there.
     */
    static Toast toast;

    public static void showShortToast(Context context, String msg)
    {
        // Posting to the main looper lets callers on any thread request a toast; the Toast itself
        // is built or reused inside the task.
        new Handler(Looper.getMainLooper()).post(new ShortToastTask(context, msg));
    }
    
    public static void showLongToast(Context context, String msg)
    {
        new Handler(Looper.getMainLooper()).post(new LongToastTask(context, msg));
    }
    
    
    /**
     * 判断网络是否可用。
     * 
     * @param context
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            return false;
        }
        else
        {
            // Returns true at the first network whose state is CONNECTED; a null array or none
            // connected falls through to false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) { return true; }
                }
            }
        }
        return false;
    }

    public static void showShortToastRes(Context context, int res)
    {
        new Handler(Looper.getMainLooper()).post(new ShortResToastTask(context, res));
    }
    /**
     * 清除SharedPreferences中用户的信息，包括用户id、name、phone、token。
     * @param preferUtil void
     */
    public static void clearUserInfo(SPrefUtil preferUtil)
    {
    	// Stores an empty string under each of the four keys rather than removing them.
    	preferUtil.setValue(Constants.KEY_USER_ID, "");
		preferUtil.setValue(Constants.KEY_USER_TOKEN, "");
		preferUtil.setValue(Constants.KEY_USER_PHONE, "");
		preferUtil.setValue(Constants.KEY_USER_NAME, "");
    }
    
    public static String formatCurrentTime(String formatStr)
    {
        // A new SimpleDateFormat is built per call, so no formatter instance is shared across
        // threads; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }
    
    /**
     * 生成随机数
     * @return String
     */
    public static String generateSerialNumber(int min, int max)
    {
        Random random = new Random();
        // The pattern yields 17 digits, and the loop runs three times (i = 17, 18, 19), each
        // appending one digit 0–8 from nextInt(9). A 17-digit stamp plus "407" gives a
        // 20-character result.
        String serialNumber = formatCurrentTime("yyyyMMddHHmmssSSS");
        for (int i = 17; i < 20; i++)
        {
            int f = random.nextInt(2);
            serialNumber += Integer.toString(random.nextInt(9));
        }
        return serialNumber;
    }
    
    /**
     * Takes two characters per output byte, and an odd trailing character is ignored because the
     * loop runs length/2 times.
     */
    public static byte[] hexStringToBytes(String hexString)
    {
        byte[] b = new byte[hexString.length() / 2];
        byte[] t = hexString.getBytes();
        for (int i = 0; i < hexString.length() / 2; i++)
        {
            
            // Each character is parsed by Byte.decode with a "0x" prefix, and the first is shifted
            // left four bits. For "1F": high = 0x10, low = 0x0F, and 0x10 ^ 0x0F = 0x1F, since the
            // two nibbles never overlap.
            byte high = (byte) ((Byte.decode("0x" + new String(new byte[] { t[i * 2] }))
                    .byteValue()) << 4);
            byte low = (byte) (Byte.decode("0x" + new String(new byte[] { t[i * 2 + 1] }))
                    .byteValue());
            
            byte result = (byte) (high ^ low);
            
            b[i] = result;
            
        }
        
        return b;
    }
    
    @SuppressWarnings("deprecation")
    public static void setButtonBackground(Context context, Button btn)
    {
        String buttonStyle = SPrefUtil.getInstance(context).getValue(Constants.KEY_BUTTON_STYLE, "");
        
        // Maps the stored style code to a drawable; any other value, including the empty default,
        // falls back to the orange style, the same as "10000034".
        if("10000031".equals(buttonStyle))
		{
			btn.setBackgroundResource(R.drawable.btn_style_red);
		}
		else if("10000033".equals(buttonStyle))
		{
			btn.setBackgroundResource(R.drawable.btn_style_blue);
		}
		else if("10000034".equals(buttonStyle))
		{
			btn.setBackgroundResource(R.drawable.btn_style_orange);
		}
		else if("10000030".equals(buttonStyle))
		{
			btn.setBackgroundResource(R.drawable.sure_button_bg);
		}else if("10000038".equals(buttonStyle))
		{
			btn.setBackgroundResource(R.drawable.btn_style_yellow);
		}else if("10000039".equals(buttonStyle))
		{
			btn.setBackgroundResource(R.drawable.btn_style_nantong);
		}
		else
		{
			btn.setBackgroundResource(R.drawable.btn_style_orange);
		}
    }
    
    /**
	 * 
	 * <功能描述>获取客户端客户端appName
	 * @param context
	 * @return String
	 */
	public static String getAppName(Context context)
	{
		PackageManager pm = context.getPackageManager();
		String appName = "";
		try
		{
			// The label is resolved from labelRes; a label given as plain text leaves labelRes at
			// 0, getString throws, and the empty string is returned.
			pm.getPackageInfo(context.getPackageName(), 0);
			int labelRes = context.getApplicationInfo().labelRes;
			appName = context.getResources().getString(labelRes);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return appName;
	}
	
	
	/**
	 * 
	 * <功能描述>设置白色状态栏及深色状态栏图标
	 * @param act
	 * void
	 */
	public static void setStatusBarStyle(Activity act)
	{
	    // From API 23 the platform light-status-bar flag gives dark icons on a white bar. Clearing
	    // the translucent flag and adding DRAWS_SYSTEM_BAR_BACKGROUNDS is required for
	    // setStatusBarColor to take effect.
	    if (android.os.Build.VERSION.SDK_INT >= 23) {
	        try {
                Window window = act.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.WHITE);
                
                // This call replaces, not ORs, the decor view's system UI visibility, so any other
                // flags set earlier are cleared.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                
                ViewGroup mContentView = act.findViewById(Window.ID_ANDROID_CONTENT);
                mContentView.getChildAt(0);
	        }
            catch (Exception e)
            {
                e.printStackTrace();
            }
	    }
	    else if(isMiui())
	    {
			// Below API 23, when isMiui() finds the build.prop keys, the dark-icon flag is read by
			// reflection and passed as both value and mask to setExtraFlags, which sets that bit.
			Class<?> barCls = act.getWindow().getClass();
			try
			{
				@SuppressWarnings("rawtypes")
				Class statusbarCling = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				// The field is static, so the object passed to getInt is ignored.
				int darkModeFlag = statusbarCling.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(statusbarCling);
				@SuppressWarnings("unchecked")
				Method extraFlagField = barCls.getMethod("setExtraFlags", int.class, int.class);
				 extraFlagField.invoke(act.getWindow(),darkModeFlag, darkModeFlag);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

	    }
		else
			setMeizuDarkStatusBar(act.getWindow(),true);

	}
	/**
	 * Loads build.prop from the system root directory and reports true if any of three ro.miui
	 * keys is present; an unreadable file, an IOException or any other exception yields false.
	 */
	private static boolean isMiui()
	{
		try
		{
			Properties prop = new Properties();
			String name = "build.prop";
			try
			{
				File file = new File(Environment.getRootDirectory(), name);
				if (!file.canRead())
				{
					return false;
				}
				prop.load(new FileInputStream(file));
			} catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			return prop.getProperty("ro.miui.ui.version.code", null) != null
					|| prop.getProperty("ro.miui.ui.version.name", null) != null
					|| prop.getProperty("ro.miui.internal.storage", null) != null;
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the static bit from MEIZU_FLAG_DARK_STATUS_BAR_ICON, ORs it into the window
	 * attributes' meizuFlags field and writes the attributes back. Returns true only if every
	 * reflective step succeeds; a null window or missing fields give false.
	 */
	private static boolean setMeizuDarkStatusBar(Window window, boolean dark) {
		boolean result = false;

		if (window != null) {
			try {
				 
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
						.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				value |= bit;
				meizuFlags.setInt(lp, value);
				// setAttributes is needed for the modified LayoutParams to reach the window.
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {

			}
		}

		return result;
	}
	
	
	 //获取域名地址  
    public static String getUrlHost(String url) {
        URL server;
        // Starting from "" means a malformed URL returns an empty host instead of throwing; the
        // host excludes scheme, port and path.
        String host ="";
        try {
            server = new URL(url);//实例化超链接。以下使用它的方法。
            host = server.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }
    protected static String encodeString(String hashStr) 
    {
		// Returns StringEncoder.encrypt of the input, or "" if encryption throws, so a failure and
		// an empty result look alike to callers.
		StringEncoder decoder = new StringEncoder();
		String testEnc = "";
		testEnc = hashStr;
		try 
		{
			testEnc = decoder.encrypt(testEnc);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			testEnc = "";
		}
		
		return testEnc;
	}
	
}
