/*
 * Makes a trace id from a random UUID's 32 hex digits, with the hyphens removed.
 */
package kd.bos.trace.util;

import java.util.UUID;

public class TraceIdUtil
{
    public static String createTraceIdString()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
