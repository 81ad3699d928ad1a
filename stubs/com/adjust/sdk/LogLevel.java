// Stand-in for the Adjust SDK: the log levels an AdjustConfig can be given.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
