/*
 * Static helpers with no shared state besides one compiled email pattern, used for input checks,
 * fixed-scale decimal arithmetic on strings, padded picker lists and card, key and MAC string
 * processing. The arithmetic helpers parse both operands with BigDecimal, treat any unparseable
 * operand as zero and return the plain string form. The crypto helpers exchange data as hex text:
 * Hex2Byte turns it into bytes before a DES Cipher runs, and Byte2Hex turns the result back into
 * uppercase hex. calculateMac first pads its input with pas1680 so the data splits into whole
 * 16-hex-character blocks, then chains those blocks through EncryptUtil.
 */
package com.welrator.wftong.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommUtils {
    private static final Pattern emailRex =
            Pattern.compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");

    //判断手机上是否安装此应用
    public static boolean isInstallApp(Context context, String packageName) {
        // Scans every installed package and compares names case-insensitively, returning on the
        // first hit; the cost is linear in the number of packages.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            String wechatPackageName = packageInfos.get(i).packageName;
            if (wechatPackageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    //16进制转BCD
    public static String hexStr2BCD(String hex) {
        try {
            // Parses the input as an unsigned-or-signed hex number of any size and prints it in
            // base 10, e.g. "1F" becomes "31"; invalid hex is logged and yields null.
            BigInteger bi = new BigInteger(hex, 16);
            return bi.toString(10);
        } catch (Exception e) {
            Log.e("hex2BCD", e.getMessage());
        }
        return null;
    }


    /**
     * 验证手机号码
     * @param phone
     * @return
     */
    public static boolean isMobile(String phone){
        // Only the trimmed length is checked, so any 11-character string passes and null fails.
        if (phone != null){
            phone = phone.trim();
            if (phone.length() == 11){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    public static String getTextViewContent(TextView mTextView) {
        if (null == mTextView) {
            return "";
        } else {
            return mTextView.getText().toString().trim();
        }
    }

    public static boolean isEmail(String email) {
        return null != email && emailRex.matcher(email).matches();
    }



    /**
     * 判断为12位十六进制数字
     * @param str
     * @return
     */
    public static boolean isNumeric(String str){
        // The length must be exactly 12 and the whole string must parse as base-16; 12 hex digits
        // need at most 48 bits, so parseLong cannot overflow here, and a leading sign counts
        // toward the 12 characters.
        if(str.length() != 12){
            return false;
        }
        try {
            long amount = Long.parseLong(str, 16);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     *
     * @param oldStr 老卡密文
     * @param tag12
     * @param amount
     * @return
     */
    public static String checkOldCard(String oldStr,String tag12, double amount){
        // oldStr must be at least 40 characters, or substring throws; tag12 is matched against the
        // two characters at offset 20 or 30, and if it is found at neither, the block at 20..29 is
        // dropped, 30..39 moves up and tag12 is inserted before the amount.
        StringBuilder builder = new StringBuilder();
        // The amount is truncated to an int before conversion, so fractional parts are lost; 300.9
        // becomes "12c".
        String amountstr = Integer.toHexString((int)amount);
        if(tag12.equals(oldStr.substring(20, 22))){
            builder.append(oldStr.substring(0,22));
            builder.append(ByteUtil.appendLengthForMessage(amountstr,8));
            // In every branch the final two characters of oldStr are dropped and replaced by the
            // checksum appended below.
            builder.append(oldStr.substring(30,oldStr.length()-2));
        }else if(tag12.equals(oldStr.substring(30, 32))){
            builder.append(oldStr.substring(0,32));
            builder.append(ByteUtil.appendLengthForMessage(amountstr,8));
            builder.append(oldStr.substring(40,oldStr.length()-2));
        }else {
            builder.append(oldStr.substring(0,20));
            builder.append(oldStr.substring(30, 40));
            builder.append(tag12);
            builder.append( ByteUtil.appendLengthForMessage(amountstr,8));
            builder.append(oldStr.substring(40, oldStr.length()-2));
        }
        // 校验和：奇数位的值计两倍
        int sum =0;
        for(int i = 0;i< builder.length();i++){
            // Each hex digit is added once at even positions and twice at odd positions; for "1A",
            // 1 + (10+10) gives 21.
            int b = Integer.parseInt(builder.charAt(i)+"",16)+(i%2!=0?Integer.parseInt(builder.charAt(i)+"",16):0);
            sum+=b;
        }
        // The checksum is the value that brings the sum to a multiple of 256: sum 21 gives
        // (256-21)%256 = 235, appended as "eb" and uppercased with the rest to "EB"; a sum already
        // divisible by 256 gives 0.
        builder.append(ByteUtil.appendLengthForMessage(Integer.toHexString((256-(sum%256))%256), 2));
        return builder.toString().toUpperCase();
    }

    public static String getCardNo(String cardNo){
        int evenNum = 0;
        int oddNum = 0;
        int oddMul = 0;
        int evenMul = 0;
        int addMul = 0;
        int subMul = 0;
        int bcdMul = 0;
        int[] oddMacro = {5, 6, 8, 1, 0, 2, 3, 7, 9, 4};
        int[] bcdMacro = {4, 8, 1, 3, 7, 2, 5, 9, 0, 6};
        int[] addMacro = {1, 7, 2, 6, 8, 5, 9, 3, 4, 0};
        int[] subMacro = {7, 9, 0, 3, 1, 2, 6, 8, 4, 5};
        // Exactly the first 12 characters are read and each must be '0'..'9', since the digit
        // indexes the 10-entry tables directly and anything else throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<12;i++){
            int val = cardNo.charAt(i)-48;
            int m = val+oddMacro[val];
            oddMul=oddMul+m;
            int m1 = val+bcdMacro[val];
            bcdMul=bcdMul+m1;
            int m2 = val+addMacro[val];
            addMul=addMul+m2;
            int m3 = val+subMacro[val];
            subMul=subMul+m3;
        }
        // Each of the four running sums gets the same +31 and mod 9, so each check digit is 0..8,
        // and the returned string is the input followed by four digits.
        oddNum= (oddMul+31) % 9;
        evenNum= (bcdMul+31) % 9;
        oddMul= (addMul+31) % 9;
        evenMul=(subMul+31) % 9;
        String verifyCode=oddNum+""+evenNum+""+oddMul+""+evenMul+"";
        return cardNo+verifyCode;
    }
    /*
      * 将时间转换为时间戳
      */
    public static long dateToStamp(String s) {
        Date date = null;
        long ts = 0;
        //时间戳是从1970年1月1日 00:00:00 开始到现在的毫秒数(MilliSecond)。
        //在java中可以如下这样设置时间格式：
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // The input must be exactly in the yyyyMMddHHmmss layout and is read in the device's
            // default time zone; a parse failure prints the stack trace and the method returns 0.
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) ts = date.getTime();
        return ts;
    }

    public static boolean isNum(String str){
        // Accepts digits with an optional fraction, so "3.5" is true while "-1", ".5" and "1." are
        // false; null throws from the matcher.
        Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)?$");
        Matcher isNum = pattern.matcher(str);
        if(isNum.matches()){
            return true;
        }
        return false;
    }

    /**
     * Desc: 保留两位小数
     */

    public static String formatFloat(double mDouble) {
        // DecimalFormat rounds half-even by default and always shows two decimals: 3.14159 gives
        // "3.14", 0.5 gives "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(mDouble);
    }

    /**
     * Desc: 保留一位小数
     */

    public static String formatFloat1(String str) {
        String data = "";
        // Null or empty input is formatted as zero ("0.0"); other non-numeric text throws
        // NumberFormatException from parseDouble.
        if (str == null || str.equals("")){
            data = "0.00";
        }else {
            data = str;
        }

        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(Double.parseDouble(data));
    }

    /**
     * Desc: 获取时间段
     */

    public static String getTimeFormat(int allTime) {
        // allTime is in minutes: 135 gives "2小时15分钟".
        int hour = allTime / 60;
        int minute = allTime % 60;
        return hour + "小时" + minute + "分钟";
    }

    /**
     * Desc: 获取步数列表
     */

    public static List<String> getSteps() {
        List<String> listStep = new ArrayList<String>();
        // Produces 50 entries, "1000" through "50000" in steps of 1000.
        for (int i = 1; i <= 50; i ++) {
            String step = (i * 1000) + "";
            listStep.add(step);
        }
        return listStep;
    }

    /**
     * Desc: 获取时间
     */

    public static List<String> getHour() {
        List<String> listHour = new ArrayList<String>();
        // Produces 24 zero-padded entries, "00" through "23".
        for (int i = 0; i <= 23; i ++) {
            String iStr = "";
            if (i < 10) {
                iStr = "0" + i;
            } else {
                iStr = "" + i;
            }
            listHour.add(iStr);
        }

        return listHour;
    }

    /**
     * Desc: 获取时间
     */

    public static List<String> getNightHour() {
        List<String> listHour = new ArrayList<String>();
        // The result is "20", "21", "22", "23", then "00" appended after the loop so the list
        // crosses midnight.
        for (int i = 20; i <= 23; i ++) {
            String iStr = "";
            if (i < 10) {
                iStr = "0" + i;
            } else {
                iStr = "" + i;
            }
            listHour.add(iStr);
        }
        listHour.add("00");

        return listHour;
    }

    /**
     * Desc: 获取时间
     */

    public static List<String> getMornHour() {
        List<String> listHour = new ArrayList<String>();
        // Produces 7 entries, "04" through "10".
        for (int i = 4; i <= 10; i ++) {
            String iStr = "";
            if (i < 10) {
                iStr = "0" + i;
            } else {
                iStr = "" + i;
            }
            listHour.add(iStr);
        }

        return listHour;
    }

    /**
     * Desc: 获取时间
     */

    public static List<String> getMinute() {
        List<String> listHour = new ArrayList<String>();
        // Produces 60 zero-padded entries, "00" through "59".
        for (int i = 0; i <= 59; i ++) {
            String iStr = "";
            if (i < 10) {
                iStr = "0" + i;
            } else {
                iStr = "" + i;
            }
            listHour.add(iStr);
        }

        return listHour;
    }

    /**
     * Desc: 获取5分钟时间
     */

    public static List<String> getMinutes() {
        List<String> listHour = new ArrayList<String>();
        for (int i = 1; i <= 24; i ++) {
            // Values run 5..120 in steps of 5; %02d only pads, so the last entry is the
            // three-digit "120".
            String iStr = String.format("%02d", i * 5);
            listHour.add(iStr);
        }
        return listHour;
    }

    /**
     * Desc: 获取屏幕信息
     * @param context
     */

    public static DisplayMetrics getScreenMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Fills the metrics from the default display of the window manager obtained from the given
        // context.
        windowManager.getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    /**
     * Desc: 精度计算
     */

    public static String add(String v1, String v2) {
        BigDecimal b1;
        BigDecimal b2;
        try {
            // An unparseable operand becomes zero, so add("abc","2") gives "2"; a null operand is
            // not caught, because BigDecimal throws NullPointerException, not
            // NumberFormatException.
            b1 = new BigDecimal(v1);
        } catch (NumberFormatException e) {
            b1 = new BigDecimal("0");
        }
        try {
            b2 = new BigDecimal(v2);
        } catch (NumberFormatException e) {
            b2 = new BigDecimal("0");
        }
        // The result keeps the larger scale: "1.10" plus "2.2" gives "3.30".
        BigDecimal add = b1.add(b2);
        return add.toString();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static String subtract(String v1, String v2) {
        BigDecimal b1;
        BigDecimal b2;
        try {
            b1 = new BigDecimal(v1);
        } catch (NumberFormatException e) {
            b1 = new BigDecimal("0");
        }
        try {
            b2 = new BigDecimal(v2);
        } catch (NumberFormatException e) {
            b2 = new BigDecimal("0");
        }
        BigDecimal subtract = b1.subtract(b2);
        return subtract.toString();
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static String multiply(String v1, String v2) {
        BigDecimal b1;
        BigDecimal b2;
        try {
            b1 = new BigDecimal(v1);
        } catch (NumberFormatException e) {
            b1 = new BigDecimal("0");
        }
        try {
            b2 = new BigDecimal(v2);
        } catch (NumberFormatException e) {
            b2 = new BigDecimal("0");
        }
        // The product's scale is the sum of the operand scales: "1.5" times "2" gives "3.0".
        BigDecimal multiply = b1.multiply(b2);
        return multiply.toString();
    }

    /**
     * Desc: 判断是数字
     * ^(([1-9]{1}\d*)|([1]{1}))(\.(\d){0,2})?$
     * @param mString
     */

    public static boolean isNumber(String mString) {
        // Accepts a positive number without a leading zero and with at most two decimals; "12.34"
        // and "1." match, while "0.5" and "12.345" do not.
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([1]{1}))(\\.(\\d){0,2})?$");
        Matcher matcher = pattern.matcher(mString);
        return matcher.matches();
    }

    /**
     *
     * 获取设备ANDROID_ID
     * @param context
     * @return
     */

    public static String getWifiMac(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Returns the ANDROID_ID setting, looked up through Settings.System with the Secure key
        // name, not a network address.
        return Settings.System.getString(cr,Settings.Secure.ANDROID_ID);
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static String divide(String v1, String v2, int scale) {
        // A negative scale is rejected before any parsing.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1;
        BigDecimal b2;
        try {
            b1 = new BigDecimal(v1);
        } catch (NumberFormatException e) {
            b1 = new BigDecimal("0");
        }

        try {
            b2 = new BigDecimal(v2);
        } catch (NumberFormatException e) {
            b2 = new BigDecimal("0");
        }
        // Rounds half-up at the given scale: divide("10","3",2) gives "3.33" and ("2","3",2) gives
        // "0.67"; a zero divisor, including an unparseable v2 that became zero, throws
        // ArithmeticException.
        BigDecimal divide = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP);
        return divide.toString();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v     需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(String v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1;
        try {
            b1 = new BigDecimal(v);
        } catch (NumberFormatException e) {
            b1 = new BigDecimal("0");
        }

        BigDecimal one = new BigDecimal("1");
        // Dividing by one at the target scale performs the rounding: round("2.345",2) yields 2.35,
        // then converted to double.
        BigDecimal divide = b1.divide(one, scale, BigDecimal.ROUND_HALF_UP);
        return divide.doubleValue();
    }


    /**
     * Desc: mac地址的处理
     *
     * @param str str地址
     * @return String
     */

    public static String parseString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder tmpStr = new StringBuilder();
        // Walks the string from the last character pair to the first and puts ':' between pairs:
        // "AABBCC" gives "CC:BB:AA"; with an odd length the last character is dropped.
        for (int i = str.length() / 2; i > 0; i--) {
            tmpStr.append(str.substring(i * 2 - 2, i * 2));
            if (i == 1)
                break;
            tmpStr.append(":");
        }
        return tmpStr.toString();
    }

    /**
     * Desc: mac地址的处理
     *
     * @param str str地址
     * @return String
     */

    public static String parseMac(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuilder tmpStr = new StringBuilder();
        // Takes two characters out of every three, so "AA:BB:CC" (length 8, loop 0..2) gives
        // "AABBCC"; a string whose length is a multiple of 3, such as one with a trailing
        // separator, makes the last substring run past the end and throw.
        for (int i = 0; i <= str.length() / 3; i++) {
            tmpStr.append(str.substring(i * 3, i * 3 + 2));
        }
        return tmpStr.toString();
    }


    public static String stringPas(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder tmpStr = new StringBuilder();
        // Same pair reversal as parseString without separators: "AABBCC" gives "CCBBAA".
        for (int i = str.length() / 2; i > 0; i--) {
            tmpStr.append(str.substring(i * 2 - 2, i * 2));
        }
        return tmpStr.toString();
    }

    /**
     * DES加密
     */

    public static String encryptDES(byte[] str, String key) throws Exception {
        Log.e("bytes", "bytes == " + str.length + "字节");
        byte[] lastBuffer = new byte[8];
        byte[] fristBuffer = new byte[8];

        int lastNumber = str.length % 8;
        // The data is rounded up to a multiple of 8 bytes and the new array's tail stays zero,
        // e.g. 13 bytes become 16; the zero fill makes NoPadding valid.
        byte[] byteDate = new byte[lastNumber == 0 ? str.length : str.length + 8 - lastNumber];
        System.arraycopy(str, 0, byteDate, 0, str.length);

        Log.e("byteDate", "byteDate == " + byteDate.length + "字节，补够８字节");

        System.arraycopy(byteDate, 0, fristBuffer, 0, 8);
        for (int i = 1; i < byteDate.length / 8; i ++) {
            System.arraycopy(byteDate, i * 8, lastBuffer, 0 , 8);
            for (int j = 0; j < 8; j++) {
                if (fristBuffer[j] == lastBuffer[j]) {
                    fristBuffer[j] = 0;
                } else {
                    fristBuffer[j] = 1;
                }
            }
            Log.e("result", "result == 第" + i + "组异或完成");
        }

        // The key arrives as hex text and is decoded to raw bytes, so a 16-character key gives the
        // 8-byte DES key; an odd-length key throws from Hex2Byte.
        SecretKeySpec keySpec = new SecretKeySpec(Hex2Byte(key.getBytes()),"DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE,keySpec);
        // The whole padded buffer is encrypted block by block in ECB mode, and the hex result is
        // twice the padded byte length.
        byte[] encryptedData = cipher.doFinal(byteDate);
        Log.e("encryptedData", "encryptedData == " + encryptedData.length + "字节");
        return CommUtils.Byte2Hex(encryptedData);
    }

    public static String decryptDES(String decryptString, String decryptKey) throws Exception {
        // Both ciphertext and key are hex text; with NoPadding the ciphertext must decode to a
        // multiple of 8 bytes (16 hex characters) or doFinal throws.
        byte[] byteMi = Hex2Byte(decryptString.getBytes());
        byte[] byteKey = Hex2Byte(decryptKey.getBytes());
        SecretKeySpec spec = new SecretKeySpec( byteKey, "DES" );
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init( Cipher.DECRYPT_MODE, spec );
        byte[] decryptedData = cipher.doFinal(byteMi);
        return CommUtils.Byte2Hex(decryptedData);
    }

    /**
     * 解密终端主密钥TMK
     * @param tmk 待解密的tmk
     * @param kekhex kek-16进制
     * @return 返回在POS机上保存的TMK
     */
    public static String decodeTmk(String tmk, String kekhex) {
        // Shorter input returns null before any conversion; the kek string is not length-checked
        // here.
        if (tmk.length() < 16) {
            return null;
        }

        EncryptUtil encryptUtil = new EncryptUtil();
        // Both hex strings go through ASCII_To_BCD before tripleUndes, and the result is turned
        // back into a string by bcd2Str.
        byte[] encryTmk_bcd = encryptUtil.ASCII_To_BCD(tmk.getBytes(), tmk.length());//ASCII转为BCD码
        byte[] kek_bcd = encryptUtil.ASCII_To_BCD(kekhex.getBytes(), kekhex.length());
        byte[] tmkdateBytes = encryptUtil.tripleUndes(encryTmk_bcd, kek_bcd);
        return encryptUtil.bcd2Str(tmkdateBytes);
    }

    public static String Byte2Hex(byte[] b) {
        StringBuilder tmpStr = new StringBuilder();
        String stmp = "";
        for (int n = 0; b != null && n < b.length; n++) {
            // Masking with 0xFF gives the unsigned value, so byte -1 becomes "ff" and not a
            // sign-extended int; single digits get a leading '0', e.g. 10 becomes "0a", and all is
            // uppercased at the end; null input gives "".
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                tmpStr.append('0').append(stmp);
            } else {
                tmpStr.append(stmp);
            }
        }
        return tmpStr.toString().toUpperCase();
    }

    public static byte[] Hex2Byte(byte[] b) {
        // Each output byte needs two hex characters, so an odd length is rejected; a non-hex pair
        // throws NumberFormatException.
        if ((b.length % 2) != 0) {
            throw new IllegalArgumentException();
        }
        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            // Values above 0x7F wrap to negative bytes: "FF" becomes -1.
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }

    /**
     * @param masterKey 待计算的数据
     * @param cmac 密钥
     * @return 返回刷卡器MAC密钥
     */
    public static String generateReaderMacKey(String masterKey, String cmac) {
        EncryptUtil encryptUtil = new EncryptUtil();
        // The cmac argument serves as the key: it is converted, and distributeBytes with 0 and 1
        // derives the two key parts used below; masterKey is the data being processed.
        byte[] masterKeyBcd = encryptUtil.ASCII_To_BCD(cmac.getBytes(), cmac.length());//ASCII转为BCD码
        byte[] temp1 = encryptUtil.distributeBytes(masterKeyBcd, 0);
        byte[] temp2 = encryptUtil.distributeBytes(masterKeyBcd, 1);

        byte[] encryptedDataBcd = encryptUtil.ASCII_To_BCD(masterKey.getBytes(), masterKey.length());
        byte[] result = {0, 0, 0, 0, 0, 0, 0, 0};

        // Only whole 16-hex-character blocks are processed, so trailing characters past the last
        // full block are ignored; each block is XORed with the running result and then goes
        // through encrypt with the first part, decrypt with the second and encrypt with the first.
        for (int i = 0; i < masterKey.length() / 16; i++) {
            byte[] temp = encryptUtil.xor(result, encryptedDataBcd, i);
            result = encryptUtil.encrypt(temp, temp1);
            result = encryptUtil.decrypt(result, temp2);
            result = encryptUtil.encrypt(result, temp1);
        }
        return encryptUtil.bcd2Str(result);
    }

    /**
     * 后补0至16位的倍数
     */
    public static String pas16(String org){
        StringBuilder builder=new StringBuilder(org);
        // Pads with '0' to the next multiple of 16: a 3-character input gets 13 zeros, while an
        // input already on a multiple, including an empty one, is returned unchanged.
        if((org.length()%16)!=0){
            int p = 16 - (org.length() % 16);
            for(int i=0;i<p;i++){
                builder.append("0");
            }
        }
        return builder.toString();
    }

    /**
     * 后补80 00000000000000
     */
    public static String pas1680(String org){
        StringBuilder builder=new StringBuilder(org);
        if((org.length()%16)!=0){
            // A length of 20 needs 12 more characters: one '8' followed by 11 '0'; a length
            // already a multiple of 16 gets no marker and no extra block.
            int p = 16 - (org.length() % 16);
            for(int i=0;i<p;i++){
                if(i==0){
                    builder.append("8");
                }else {
                    builder.append("0");
                }
            }
        }
        return builder.toString();
    }

    /**
     * 保留两位小数
     * @param str
     * @return
     */
    public static String formatFloat2(String str) {
        String data = "";
        // Null or empty becomes "0.00"; "3.456" gives "3.46", and non-numeric text throws from
        // parseDouble.
        if (str == null || str.equals("")){
            data = "0.00";
        }else {
            data = str;
        }

        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(Double.parseDouble(data));
    }


    /**
     * 计算MAC
     * @param binaryData  原文
     * @param key  秘钥
     * @return
     */
    public static String calculateMac(String binaryData,String key) {
        // Padding first guarantees the length divides by 16 so every block below is complete.
        String asciiData = pas1680(binaryData);
        int length = asciiData.length() / 16;

        EncryptUtil encryptUtil = new EncryptUtil();
        byte[] keyBcd = encryptUtil.ASCII_To_BCD(key.getBytes(), key.length());//ASCII转为BCD码
        byte[] temp1 = encryptUtil.distributeBytes(keyBcd, 0);
        byte[] temp2 = encryptUtil.distributeBytes(keyBcd, 1);

        byte[] encryptedDataBcd = encryptUtil.ASCII_To_BCD(asciiData.getBytes(), asciiData.length());
        byte[] result = {0, 0, 0, 0, 0, 0, 0, 0};

        // Chains the blocks: each one is XORed with the previous result and encrypted with the
        // first key part only, starting from an all-zero block.
        for (int i = 0; i < length; i++) {
            byte[] temp = encryptUtil.xor(result, encryptedDataBcd, i);
            result = encryptUtil.encrypt(temp, temp1);
        }
        // Only the final chained block gets the extra decrypt with the second part and the encrypt
        // with the first.
        result = encryptUtil.decrypt(result,temp2);
        result = encryptUtil.encrypt(result,temp1);
        String mak = encryptUtil.bcd2Str(result);
        // Only the first 8 hex characters of the final block are returned; this throws if bcd2Str
        // gives fewer than 8.
        mak = mak.substring(0,8);
        return mak;
    }



}
