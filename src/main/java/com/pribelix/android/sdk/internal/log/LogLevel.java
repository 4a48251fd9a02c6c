/*
 * Five log levels, each with a numeric rank from 0 (ERROR) to 4 (VERBOSE) and a one-letter
 * abbreviation.
 */
package com.pribelix.android.sdk.internal.log;

public enum LogLevel {
    ERROR(0, "E"),
    WARNING(1, "W"),
    INFO(2, "I"),
    DEBUG(3, "D"),
    VERBOSE(4, "V");

    final int level;
    final String abbreviation;

    LogLevel(int level, String abbreviation) {
        this.level = level;
        this.abbreviation = abbreviation;
    }

    public int getInt() {
        return level;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    /**
     * Maps a rank back to its level; any value other than 0 to 3 yields VERBOSE, so 4, 7 and -1
     * all give VERBOSE.
     */
    public static LogLevel logLevelFromInt(int level) {
        switch (level) {
            case 0:
                return ERROR;
            case 1:
                return WARNING;
            case 2:
                return INFO;
            case 3:
                return DEBUG;
            default:
                return VERBOSE;
        }
    }
}
