package kd.bos.context;

/**
 * The context of the request that the current thread serves.
 */
public class RequestContext
{
    private static final ThreadLocal<RequestContext> current = ThreadLocal.withInitial(RequestContext::new);

    private String traceId;

    public static RequestContext getOrCreate()
    {
        return current.get();
    }

    public String getTraceId()
    {
        return traceId;
    }

    public void setTraceId(String traceId)
    {
        this.traceId = traceId;
    }
}
