/*
 * Recordings folder name, slashed at both ends, appended to external storage root.
 */
package com.app.helper;

public class Constant {
    public  static  final  String DIR = "/SoundRecorder/";
}
