package com.lannolio.hajiriapplication.Constant;

/**
 * Logging is disabled; messages are discarded.
 */
public class Logger {

    /**
     * Both arguments are ignored, so calls produce no output or side effect.
     */
    public static void printLog(String tag, String message) {
    }
}
