/*
 * Calls a named service's method by name, given either argument objects or a JSON string.
 */
package kd.bos.service;

public interface InvokeService
{
    Object invoke(String serviceName, String methodName, Object... paras);

    Object invokeWithJson(String serviceName, String methodName, String jsonStr);
}
