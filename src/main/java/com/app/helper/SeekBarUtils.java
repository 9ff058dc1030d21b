/*
 * Converts between playback time in milliseconds and a seek bar position from 0 to 100, working in
 * whole seconds both ways.
 */
package com.app.helper;

public class SeekBarUtils {
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        // Both values are truncated to whole seconds: 45500 ms of 180000 ms gives 45/180, so the
        // method returns 25.
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    public static int progressToTimer(float progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        // Example: progress 25 with 180500 ms gives 45 whole seconds, which is returned as 45000
        // ms.
        currentDuration = (int) ((progress / 100.0) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
