/*
 * General error codes; bOS passes its first argument through as the message.
 */
package kd.bos.exception;

public class BosErrorCode
{
    public static final ErrorCode bOS = new ErrorCode("bos", "%s");

    public static final ErrorCode paramError = new ErrorCode("bos.paramError", "parameter error: %s");
}
