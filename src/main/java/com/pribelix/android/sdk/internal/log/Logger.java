/*
 * A static logging facade that sends each message to every registered CommonLogger, gated by one
 * public flag per level. An AndroidLogger is registered when the class loads, so output reaches
 * logcat before any other logger is added. Registration refuses a logger whose class is the same
 * as, or a subclass of, the class of one already registered. The overloads without a tag log under
 * TAG.
 */
package com.pribelix.android.sdk.internal.log;

import java.util.ArrayList;
import java.util.List;

public class Logger {

    private static final String TAG = "PribeLix-SDK";

    /**
     * The flags are read on every call, and setting one to false drops that level for all loggers.
     * They are independent rather than a threshold: disabling debug leaves verbose on.
     */
    public static boolean errorLogEnabled = true;
    public static boolean warningLogEnabled = true;
    public static boolean infoLogEnabled = true;
    public static boolean debugLogEnabled = true;
    public static boolean verboseLogEnabled = true;


    /**
     * Registered loggers in registration order; each log call walks the whole list.
     */
    private static List<CommonLogger> loggers = new ArrayList<CommonLogger>();

    static{
        // Runs once at class load, so a later registerLogger(AndroidLogger.class) throws.
        registerLogger(AndroidLogger.class);
    }

    /**
     * Silently ignores a logger whose class matches or extends one already registered, unlike the
     * Class overload, which throws.
     */
    public static void registerLogger(CommonLogger logger) {
        if(canAddLogger(logger.getClass())){
            loggers.add(logger);
        }
    }

    /**
     * Throws a RuntimeException for a duplicate class. If creating the instance through the no-arg
     * constructor fails, the stack trace is printed and nothing is added.
     */
    public static <T extends CommonLogger> void registerLogger(Class<T> loggerClass) {

        if(!canAddLogger(loggerClass)) {
            throw new RuntimeException("Logger already registered.");
        }

        try {
            loggers.add(loggerClass.newInstance());
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when an existing logger's class is loggerClass or a superclass of it. For
     * example, with AndroidLogger registered, a subclass of AndroidLogger is refused but an
     * unrelated CommonLogger is accepted.
     */
    private static boolean canAddLogger(Class loggerClass){
        for(CommonLogger logger : loggers){
            if(logger.getClass().isAssignableFrom(loggerClass)){
                return false;
            }
        }
        return true;
    }

    public static void e(String tag, String message) {
        if(!errorLogEnabled){
            return;
        }
        for(CommonLogger logger : loggers){
            logger.error(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable e){
        if(!errorLogEnabled){
            return;
        }
        for(CommonLogger logger : loggers){
            logger.error(tag, message, e);
        }
    }

    public static void i(String tag, String message) {
        if(!infoLogEnabled){
            return;
        }
        for(CommonLogger logger : loggers){
            logger.info(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if(!debugLogEnabled){
            return;
        }
        for(CommonLogger logger : loggers){
            logger.debug(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if(!warningLogEnabled){
            return;
        }
        for(CommonLogger logger : loggers){
            logger.warning(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if(!verboseLogEnabled){
            return;
        }
        for(CommonLogger logger : loggers){
            logger.verbose(tag, message);
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String message, Throwable e){
        e(TAG, message, e);
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void v(String message) {
        v(TAG, message);
    }
}
