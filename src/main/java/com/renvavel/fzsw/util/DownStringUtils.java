/*
 * Turns numbers, byte counts, durations and dates into display strings, and runs small checks on
 * phone numbers, passwords and nullable text. Decimal rounding goes through BigDecimal and then
 * formatNull. Byte counts step down by factors of 1024 into a unit suffix, and durations become
 * zero-padded fields through unitFormat. All methods are static and keep no state; the date
 * methods build a new SimpleDateFormat on each call.
 */
package com.renvavel.fzsw.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownStringUtils {

    // ========== 格式化百分比========//
    public static String formatProgress(long current,long all){
        // Percentage of current within all, rounded to two places by formatDecimal: 1 of 3 gives
        // "33.33".
        double progress = (current/(double)all)*100;
        return formatDecimal(progress,2);
    }

    /**
     * 格式化小数
     * @param dbNum 数字
     * @param count 保留小数位数
     * @return 保留小数点后几位格式
     */
    public static String formatDecimal(double dbNum, int count){
        // A count of 0 truncates toward zero instead of rounding, so 2.9 gives "2".
        if (count == 0) {
            return String.valueOf((int) dbNum);
        }
        String result;
        try {
            // new BigDecimal(double) takes the exact binary value, so 2.675, stored as slightly
            // less, rounds to 2.67 under HALF_UP.
            BigDecimal bigDecimal = new BigDecimal(dbNum);
            bigDecimal = bigDecimal.setScale(count, BigDecimal.ROUND_HALF_UP);
            // Converting back through doubleValue drops the trailing zeros the scale would keep,
            // so 1.50 prints as "1.5". Very large or very small values may print in E notation.
            result = DownStringUtils.formatNull(String.valueOf(bigDecimal.doubleValue()));
        } catch (Exception e) {
            e.printStackTrace();
            result = "0";
        }
        return result;
    }

    /**
     * 格式化小数
     * @param str 数字
     * @param count 保留小数位数
     * @return 保留小数点后几位格式
     */
    public static String formatDecimal(String str,int count){
        String result;
        try {
            // The string constructor parses the decimal exactly, so "2.675" rounds to 2.68.
            // Non-numeric text or null throws, and the method then returns "0".
            BigDecimal bigDecimal = new BigDecimal(str);
            bigDecimal = bigDecimal.setScale(count, BigDecimal.ROUND_HALF_UP);
            result = DownStringUtils.formatNull(String.valueOf(bigDecimal.doubleValue()));
        } catch (Exception e) {
            e.printStackTrace();
            result = "0";
        }
        return result;
    }

    /**
     * 返回转换后的文件大小
     * @param fileS 文件大小
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString;
        // Zero and negative sizes both show as "0K", and sizes under 1024 bytes print raw, so 500
        // gives "500Byte".
        if (fileS <= 0) {
            fileSizeString = "0K";
        } else {
            double picSize = fileS / 1024.0;//获取文件大小
            if (picSize < 1 && picSize > 0) {
                fileSizeString = fileS + "Byte";

            } else if ((picSize /= 1024) < 1) {
                fileSizeString = String.format("%.2f", picSize * 1024) + "K";
            } else if ((picSize /= 1024) < 1) {
                fileSizeString = String.format("%.2f", picSize * 1024) + "M";
            } else if ((picSize /= 1024) < 1) {
                fileSizeString = String.format("%.2f", picSize * 1024) + "G";
            } else {
                // The T branch takes everything from 1024 G upward, since there is no larger unit.
                picSize /= 1024;
                fileSizeString = String.format("%.2f", picSize * 1024) + "T";
            }
        }
        return fileSizeString;

    }

    /**
     * 返回转换后的文件大小
     * @param fileS 文件大小
     */
    public static String formatFileSizeM(long fileS) {
        String fileSizeString;
        if (fileS <= 0) {
            fileSizeString = "0K";
        } else {
            double picSize = fileS / 1024.0;//获取文件大小
            if (picSize < 1 && picSize > 0) {
                fileSizeString = fileS + "Byte";

            } else if ((picSize /= 1024) < 1) {
                fileSizeString = String.format("%.2f", picSize * 1024) + "K";
            } else  {
                // Unlike formatFileSize, every size from 1 MB up stays in megabytes, so
                // 3,221,225,472 bytes prints "3072.00M".
                fileSizeString = String.format("%.2f", picSize) + "M";
            }
        }
        return fileSizeString;

    }

    /**
     * 返回转换后的文件大小
     * @param fileS 文件大小
     */
    public static String formatFileSize1(long fileS) {
        String fileSizeString;
        if (fileS <= 0) {
            fileSizeString = "0KB";
        } else {
            double picSize = fileS / 1024.0;//获取文件大小
            if (picSize < 1 && picSize > 0) {
                fileSizeString = fileS + "Byte";

            } else if ((picSize /= 1024) < 1) {
                // %.0f rounds half up to whole units, so 1,536 bytes (1.5 KB) prints "2KB".
                fileSizeString = String.format("%.0f", picSize * 1024) + "KB";
            } else if ((picSize /= 1024) < 1) {
                fileSizeString = String.format("%.0f", picSize * 1024) + "MB";
            } else if ((picSize /= 1024) < 1) {
                fileSizeString = String.format("%.0f", picSize * 1024) + "GB";
            } else {
                picSize /= 1024;
                fileSizeString = String.format("%.0f", picSize * 1024) + "TB";
            }
        }
        return fileSizeString;

    }

    public static String formatNull(String value){
        // Null, empty and the literal text "null" in any case all count as missing and return "0".
        if(value==null||"null".equalsIgnoreCase(value)||"".equals(value)){
            return "0";
        }
        return value;
    }

    public static String getPath(String path){
        if(path==null||"null".equalsIgnoreCase(path)||"".equals(path)){
            return "0";
        }

        // Cuts off the query string, so "a/b.mp4?t=1" becomes "a/b.mp4"; missing input returns
        // "0", as in formatNull.
        int end = path.indexOf("?");
        if(end!=-1){
            return path.substring(0,end);
        }
        return path;
    }


    public static String exception2String(Exception e) {
        // Collects the printed stack trace of e, then the trace of each cause in its chain, into
        // one string.
        StringBuilder sb = new StringBuilder();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable couse = e.getCause();
        while (couse != null) {
            couse.printStackTrace(pw);
            couse = couse.getCause();
        }
        pw.close();
        sb.append(sw.toString());

        return sb.toString();

    }




    /*切记，在使用SimpleDateFormat类时，要指定TimeZone，否则其会设为默认值，解析结果会受本地的时间所影响。。*/
    @SuppressLint("SimpleDateFormat")
    public static String getTimeInfo(long seconds) {

        String time = "00:00";
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GTM+0"));
        time = formatter.format(new Date(seconds));
        if(time==null||"".equals(time)){
            return "00:00";
        }
        String[] parts = time.split(":");
        if(parts!=null&& parts.length>0){
            String  h = parts[0];
            String  m = parts[1];
            String  s = parts[2];
            // Hours fold into the minute field, so a formatted 01:05:09 becomes "65:09".
            int i = (Integer.valueOf(h)*60)+Integer.valueOf(m);
            String minuteText=null;
            String secondText = null;
            if(String.valueOf(i).length()<2){
                minuteText = "0"+i;
            }else{
                minuteText = String.valueOf(i);
            }
            if(String.valueOf(Integer.valueOf(s)).length()<2){
                secondText = "0"+ Integer.valueOf(s);
            }else{
                secondText = String.valueOf(s);
            }
            return minuteText+":"+secondText;
        }
        return "00:00";
    }

    /**
     * 转换时间格式
     * @param second
     */
    public static String secToTime(int second) {
        String time = "00:00";
        // Zero or negative input returns "00:00".
        if(second<=0){
            return time;
        }
        String s = "";
        int hour = 0;
        int min = second / 60;
        // Under an hour the result is MM:SS, and from 3600 seconds on it is HH:MM:SS. For 3725:
        // min is 62, hour is 1, min becomes 2, and seconds are 3725-3600-120=5, giving "01:02:05".
        if (min < 60) {
            s = unitFormat(second % 60);
            time = unitFormat(min) + ":" + s;
        } else {
            hour = min / 60;
            // Display is capped: 360,000 seconds gives hour 100 and returns "99:59:59".
            if (hour > 99)
                return "99:59:59";
            min = min % 60;
            s = unitFormat(second - hour*3600 - min * 60);
            time = unitFormat(hour) + ":" + unitFormat(min) + ":" + s;
        }
        return time;
    }


    /**
     * 转换时间格式
     * @param second
     */
    public static String secToTime1(long second) {
        String time = "00:00";
        if(second<=0){
            return time;
        }
        String s = "";
        s = unitFormat(second % 60);
        // Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
        time = unitFormat(second/60) + ":" + s;
        return time;
    }

    public static String unitFormat(long i) {
        String retStr = null;
        // Pads only 0 through 9 to two digits; negatives and values of 10 or more print unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + Long.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /** 字符串 格式化为 时间 */
    public static long formateDate(String string) {
        long date = 0;
        // Parses in the device's default time zone, so the result is local midnight of that day.
        // Text that fails to parse leaves the result at 0.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = formatter.parse(string).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    public static boolean isPhone(String phone){
        // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18; a null phone makes matcher
        // throw.
        Pattern p = Pattern.compile("^((13[0-9])|(17[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }



    public static boolean isPassword (String password){
        // Checks only the length: 6 to 12 characters pass.
        return password.length() > 5 && password.length() < 13;
    }


    public static String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        return dateFormat.format(date);
    }

    public static String formateTime(long durationTime) {
        double t = durationTime/1000.0;
        // Under 60 seconds it shows whole seconds with the seconds suffix. Otherwise it shows
        // whole minutes and drops the leftover seconds, so 125,000 ms gives 2 minutes.
        if (t < 60) {
            return (int) t + "秒";
        } else  {
            int m = (int)(t/60);
            return m + "分钟" ;
        }
    }

    public static String getLocalGender(String sex){
        // Only exactly "f" maps to the female label; null and every other value give the male
        // label.
        return "f".equals(sex)?"女":"男";
    }


    public static String formatStringMonth(int i){
        String month = "";
        switch(i){
            // Cases 0 to 10 map to the January through November labels. 11 and any other value,
            // negatives included, fall through to December.
            case 0:
                month = "一月";
                break;
            case 1:
                month = "二月";
                break;
            case 2:
                month = "三月";
                break;
            case 3:
                month = "四月";
                break;
            case 4:
                month = "五月";
                break;
            case 5:
                month = "六月";
                break;
            case 6:
                month = "七月";
                break;
            case 7:
                month = "八月";
                break;
            case 8:
                month = "九月";
                break;
            case 9:
                month = "十月";
                break;
            case 10:
                month = "十一月";
                break;
            default:
                month = "十二月";
                break;
        }
        return  month ;
    }
    public static String getScore(int score){
       String score_code = score + "";
        // Concatenating an int never yields empty text, so the result is always the score's
        // decimal digits.
        return TextUtils.isEmpty(score_code)?"??":score_code;
    }

    public static String getRate(double rate){
        String rateCode = rate+"";
        // The text of a double is never empty, so this always returns formatDecimal(rate, 2).
        return TextUtils.isEmpty(rateCode)?"0":formatDecimal(rate,2);
    }

    public static String getSpace(int countNum){
        StringBuilder s=new StringBuilder();
        // Appends countNum full-width spaces; a zero or negative count returns an empty string.
        for(int i=0;i<countNum;i++){
            s.append("　");//这里都是全角的空格  如果需要半角的  改为&nbsp
        }

        return  s.toString();
    }

}
