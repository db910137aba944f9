/*
 * Routes log messages to the CrashReporter as events. ERROR, WARN and INFO map to CRITICAL, MAJOR
 * and INFO severities, and every other level is dropped. The overloads all funnel into the
 * Class-based method, which formats the message and prefixes the caller's simple class name.
 */
package com.cyderix.cyderix.util;

import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.logging.Severity;

public class Logger {

    public static void log(LogLevel logLevel, Class<?> fromClass, String message, Object... args) {
        if(logLevel == null || message  == null) {
            return;
        } else if(!(logLevel == LogLevel.ERROR || logLevel == LogLevel.WARN || logLevel == LogLevel.INFO)) {
            return;
        }

        String tag = "";

        // Formatting only runs when arguments are passed, so a message containing a literal % is
        // safe to log without arguments.
        if (args.length > 0) {
            message = String.format(message, args);
        }

        if (fromClass != null) {
            tag = fromClass.getSimpleName(); // NON-NLS
            // For class Foo and message "x", the tag becomes "Foo" and the message "[Foo] - x";
            // without a class the tag stays empty.
            message = String.format("[%s] - %s", fromClass.getSimpleName(), message); // NON-NLS
        }

        switch (logLevel) {
            case ERROR:
                CrashReporter.getInstance().logEvent(tag, message, Severity.CRITICAL);
                break;
            case WARN:
                CrashReporter.getInstance().logEvent(tag, message, Severity.MAJOR);
                break;
            case INFO:
                // INFO falls through into the default break, which adds nothing.
                CrashReporter.getInstance().logEvent(tag, message, Severity.INFO);
            default:
                break;
        }
    }

    public static void log(LogLevel logLevel, Object fromObject, String message, Object... args) {
        // fromObject must be non-null because getClass is called on it.
        log(logLevel, fromObject.getClass(), message, args);
    }

    public static void log(LogLevel logLevel, String message, Object... args) {
        // The cast selects the Class overload instead of the Object overload for the null
        // argument.
        log(logLevel, (Class<?>) null, message, args);
    }

    /**
     * VERBOSE is filtered out above, so these calls never report anything.
     */
    public static void log(Class<?> fromClass, String message, Object... args) {
        log(LogLevel.VERBOSE, fromClass, message, args);
    }

    public static void log(Object fromObject, String message, Object... args) {
        log(LogLevel.VERBOSE, fromObject.getClass(), message, args);
    }

}
