package kd.bos.service.lookup;

import kd.bos.service.invoke.InvokeServiceImpl;

/**
 * Stand-in for the cluster's service lookup and its transport between app nodes, which this
 * library doesn't hold. One process serves every app here, so each lookup gives this process's
 * InvokeServiceImpl and the call runs through the real invocation code.
 */
public class ServiceLookup
{
    private static final InvokeServiceImpl localService = new InvokeServiceImpl();

    public static String getServiceAppId(String appId)
    {
        return appId;
    }

    public static Object lookup(Class<?> serviceType, String appId)
    {
        return localService;
    }

    public static Object lookupHttp(Class<?> serviceType, String appId, String codecType)
    {
        return localService;
    }
}
