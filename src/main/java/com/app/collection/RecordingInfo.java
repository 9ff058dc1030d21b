/*
 * Carries one recording's details between the list screens: the file itself, the name shown for
 * it, a combined date-and-time string and a formatted length. Each is written and read through
 * plain accessors with no checks, so any field may be null until it is set.
 */
package com.app.collection;

import java.io.File;
import java.io.Serializable;

/**
 * One recording in the SoundRecorder folder. Serializable, so it can travel in a Bundle.
 */
public class RecordingInfo implements Serializable {

    /**
     * "dd MMM yyyy-hh:mm aa": the day before the '-' groups the list, the time after it is shown.
     */
    private String dateTime;
    private String fileName;
    /**
     * java.io.File is itself Serializable, so this reference survives serialization as its path.
     */
    private File file;
    /**
     * The length as "HH:MM:SS".
     */
    private String duration;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
