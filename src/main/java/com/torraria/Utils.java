/*
 * Debug logging helpers that write only while LogEnable is true.
 */
package com.torraria;

public class Utils {
    public static boolean LogEnable = false;

    public static void Log(String message) {
        if (LogEnable) {
            Exception e = new Exception();
            // Element 0 of the stack trace is Log itself, so element 1 is the caller. Its class,
            // method and line number form the log tag.
            int lineNumber = e.getStackTrace()[1].getLineNumber();
            String methodName = e.getStackTrace()[1].getMethodName();
            String className = e.getStackTrace()[1].getClassName();
            android.util.Log.d(className + "." + methodName + "():" + lineNumber, "### " + message);
        }
    }

    public static void NativeLog(String message) {
        if (LogEnable) {
            android.util.Log.d("Native", "### " + message);
        }
    }

}
