// Stand-in for Adjust LogLevel (com.adjust.sdk.LogLevel).
package com.adjust.sdk;

/**
 * Only VERBOSE here; Adjust defines more levels.
 */
public enum LogLevel { VERBOSE }
