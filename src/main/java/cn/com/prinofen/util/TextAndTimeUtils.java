/*
 * Static helpers for chat text: escaping and unescaping XML special characters in a fixed order,
 * choosing a display time for a message against the previous one, and taking the high byte of the
 * largest-magnitude audio sample.
 */
package cn.com.prinofen.util;

import cn.com.prinofen.PrinofenLog;

import java.text.SimpleDateFormat;
import java.util.Date;

//日期时间与字符串处理工具
public final class TextAndTimeUtils {
    /** 格式：MM月dd日  HH:mm. */
    private static final SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("MM月dd日  HH:mm");

    /** 格式：HH:mm. */
    private static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm");

    /**需要转义的xml特殊字符数组*/
    public static String[] SPECIAL_CHARS =  new String[]
    {"&","<",">","\"","'","\n","\r"};

    /**转义后替换的xml实体字符*/
    public static String[] XML_ENTITIES =  new String[]
    {"&amp;","&lt;","&gt;","&quot;","&apos;","&#xa;","&#xd;"};

    /**
     * 转义xml字符.
     * 将原始字符串中的xml特殊字符替换为xml实体字符串。
     * @param src 原始字符串
     * @return 经转义过的字符串
     */
    public static String escapeXml(String src) {
        String result = src;
        if(src != null) {
            for(int i=0;i<SPECIAL_CHARS.length;++i) {
                // The ampersand is replaced first so the ampersands of entities added later are
                // not escaped again; the patterns hold no regex metacharacters, so replaceAll acts
                // as plain replacement.
                result = result.replaceAll(SPECIAL_CHARS[i], XML_ENTITIES[i]);
            }
        }
        return result;
    }

    /**
     * 抵消转义xml字符.
     * 将原始字符串中的xml实体字符串转换为xml特殊字符。
     * @param src 原始字符串
     * @return 经转义过的字符串
     */
    public static String unescapeXml(String src) {
        String result = src;
        if(src != null) {
            int length = SPECIAL_CHARS.length;
            // Runs in reverse so &amp; is decoded last: "&amp;lt;" becomes "&lt;" rather than "<".
            for(int i=length-1;i>=0;--i) {
                result = result.replaceAll(XML_ENTITIES[i], SPECIAL_CHARS[i]);
            }
        }
        return result;
    }
    public static String formatMessageTime(long dateTime,long preDateTime) {
    Date convertedDate=null;
    String formatTime=null;
    try{
        convertedDate=new Date(dateTime);
        Date preConvertDate=new Date(preDateTime);
        //获取当前时间
        Date nowDate = new Date();
        long nowDateTime = nowDate.getTime();
        long currentTime=convertedDate.getTime();
        int minute=convertedDate.getMinutes();
        long preTime=preConvertDate.getTime();
        // With the previous message at 10:05:10 and this one at 10:05:50, the gap is 40 s and both
        // minutes are 5, so the method returns null and no time is shown.
        int preMinute=preConvertDate.getMinutes();
        //与上一条相隔不足三分钟且在同一分钟内时不显示时间
        if(currentTime-preTime<3*60*1000&&minute==preMinute)
            return null;
        //判断今天还是昨天
        int dateTag = (int)((nowDateTime-currentTime)/1000/60/60/24); 
        // dateTag counts whole 24-hour spans since the message, not calendar days: 3 hours ago
        // gives 0 and "HH:mm", 30 hours gives 1 and the yesterday prefix, 50 hours gives the
        // month-day format.
        switch(dateTag) {
        case 0:
            formatTime = timeFormat.format(convertedDate);
            break;
        case 1:
            formatTime = "昨天 "+timeFormat.format(convertedDate);
            break;
        default:
            formatTime = dateTimeFormat.format(convertedDate);
            break;
        }
    }catch(Exception e){
        PrinofenLog.error("tag","ConversationAdapter.......format date stirng error");
        formatTime = dateTimeFormat.format(convertedDate);
    }
    return formatTime;
    }
    /**
     * 根据采样得出绝对值最大的一个采样数并返回其高字节.
     * 
     * @param samples
     *        采样数组
     * @param size
     *        采样数组长度
     * 
     * @return 绝对值最大的采样数的高字节。
     */
    public static byte peakByte(short[] samples, int size) {
        // Both start at 0, so size 0 returns 0; size must not exceed samples.length.
        short max = 0;
        short min = 0;

        for (int i = 0; i < size; i++) {
            short val = samples[i];

            if (val > max) {
                max = val;
            }

            if (val < min) {
                min = val;
            }
        }

        // Ties go to min; for {1000, -3000} max is 1000, min is -3000, and -3000 >> 8 gives -12.
        if (Math.abs(max) > Math.abs(min)) {
            return (byte) (max >> 8);
        }

        return (byte) (min >> 8);
    }
}
