/*
 * Carries one remote call: the calling app's id, the service and method names, and the arguments.
 * Each with method sets one field and returns this, so a request is built by chaining, and calling
 * one again changes that field on the same object.
 */
package kd.bos.service.invoke.rpc;

/**
 * One call to a service method in another app.
 */
public class InvokeRequest
{
    private String requestAppid;
    private String serviceName;
    private String serviceMethod;
    private Object[] params;

    public InvokeRequest withRequestAppid(String requestAppid)
    {
        this.requestAppid = requestAppid;
        return this;
    }

    public InvokeRequest withServiceName(String serviceName)
    {
        this.serviceName = serviceName;
        return this;
    }

    public InvokeRequest withServiceMethod(String serviceMethod)
    {
        this.serviceMethod = serviceMethod;
        return this;
    }

    public InvokeRequest withParams(Object... params)
    {
        // Keeps the array it is given: a call with no arguments stores an empty array, but passing
        // (Object[]) null stores null.
        this.params = params;
        return this;
    }

    /**
     * Readies the params for sending: a null array becomes an empty one.
     */
    public void resetParams()
    {
        if (params == null) {
            params = new Object[0];
        }
    }

    public String getRequestAppid()
    {
        return requestAppid;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public String getServiceMethod()
    {
        return serviceMethod;
    }

    public Object[] getParams()
    {
        return params;
    }
}
