/*
 * Formats a second count as a zero-padded clock string.
 */
package com.app.helper;

public class Util {
    /**
     * A count of seconds as HH:MM:SS, the way MainActivity's timer shows it. For example, 3725
     * gives "01:02:05".
     */
    public static String formatSeconds(int seconds) {
        // Hours are not capped at two digits: 360000 gives "100:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
