/*
 * Sends each message to Logcat at its level. Through write, it also appends a timestamped line
 * with the level letter and tag to the file that init named. Before init, after init with a null
 * path, or with consoleOnly set, only Logcat gets the message. The remaining methods are aliases
 * of log, debug, warn and error. init and write share sLogFile and sConsoleOnly under the class
 * lock, while getLogFile reads the field without it.
 */
package com.garlanex.app.util.log.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: every line goes to Logcat and, once {@link #init(String, boolean)} named a file,
 * is appended to that file too (the file is sent with feedback).
 */
public class Logger {
    /**
     * Stays null until init is given a path, and write checks it on every call.
     */
    private static File sLogFile;
    private static boolean sConsoleOnly;

    /** Appends the log to the file at path; with consoleOnly nothing is written to it. */
    public static synchronized void init(String path, boolean consoleOnly) {
        // Calling init again sends later lines to the new path, and earlier lines stay in the old
        // file.
        sLogFile = path == null ? null : new File(path);
        sConsoleOnly = consoleOnly;
        if (sLogFile != null && sLogFile.getParentFile() != null) {
            // Only the parent folders are made, and the result of mkdirs is ignored. The file
            // itself is created by the first write, and if the folder could not be made that write
            // fails silently.
            sLogFile.getParentFile().mkdirs();
        }
    }

    public static File getLogFile() {
        return sLogFile;
    }

    /**
     * Synchronized, so lines from different threads do not interleave. The file is opened in
     * append mode and closed again for every line.
     */
    private static synchronized void write(char level, String tag, String msg, Throwable e) {
        if (sLogFile == null || sConsoleOnly) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(sLogFile, true))) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // The line is the time, the level letter, a slash, the tag, a colon and the message. A
            // null msg is written as "null".
            out.println(time + " " + level + "/" + tag + ": " + msg);
            if (e != null) {
                // The stack trace follows on its own lines, under the message line.
                e.printStackTrace(out);
            }
        } catch (IOException ignored) {
            // the log file is best effort; Logcat still has the line
        }
    }

    public static void log(String tag, String msg) {
        // String.valueOf passes a null msg to Logcat as the text "null".
        Log.i(tag, String.valueOf(msg));
        write('I', tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable e) {
        Log.i(tag, String.valueOf(msg), e);
        write('I', tag, msg, e);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write('D', tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable e) {
        Log.d(tag, String.valueOf(msg), e);
        write('D', tag, msg, e);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        debug(tag, msg, e);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write('W', tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
        write('W', tag, msg, e);
    }

    public static void logWarn(String tag, String msg, Throwable e) {
        warn(tag, msg, e);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write('E', tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
        write('E', tag, msg, e);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void logException(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void logFailure(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }
}
