/*
 * Service error code whose message is just its first formatting argument.
 */
package kd.bos.mservice;

import kd.bos.exception.ErrorCode;

public class MServiceErrorCode
{
    public static final ErrorCode serviceInvokeError = new ErrorCode("mservice.serviceInvokeError", "%s");
}
