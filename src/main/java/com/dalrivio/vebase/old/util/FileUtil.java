package com.dalrivio.vebase.old.util;

import java.util.Locale;

/**
 * 文件与时长格式化工具
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Formats milliseconds as "mm:ss", or "h:mm:ss" from one hour on. 83000 gives "01:23",
     * 3723000 gives "1:02:03"; negative values count as 0.
     */
    public static String stringForTime(int timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000L;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
