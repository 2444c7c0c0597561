/*
 * Resolves service instances and their methods for reflective calls, caching both in
 * ConcurrentHashMap fields. Instances are keyed by service name and built once from the
 * implementation class named in the service metadata; methods are keyed by class, method name and
 * argument count. The other lookups read service and method definitions from MServiceMetaManage on
 * every call, without caching.
 */
package kd.bos.service.invoke;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.manage.MServiceMetaManage;
import kd.bos.mservice.spi.define.MServiceDefineMeta;
import kd.bos.service.invoke.spring.MServiceSpringBeanManager;

public class MServiceFactory
{
    private static final Map<String, Object> cachedObj = new ConcurrentHashMap<>(2);
    private static final Log log = LogFactory.getLog(MServiceFactory.class);
    private static final Map<String, Method> serviceMethodMap = new ConcurrentHashMap<>();

    public static Object getService(String serviceName)
    {
        // Concurrent callers for one name wait while the loader runs; a null result (any failure,
        // logged) is not stored, so the next call tries again. A non-null bean from
        // MServiceSpringBeanManager is used, otherwise cls.newInstance() builds one through the
        // no-argument constructor.
        return cachedObj.computeIfAbsent(serviceName, k -> {
            try
            {
                MServiceDefineMeta serviceDef = getServiceDefine(serviceName);
                String serviceClassName = serviceDef.getServiceImplClass();
                Class cls = Class.forName(serviceClassName);
                Object object = MServiceSpringBeanManager.getBean(cls);
                if(object == null)
                {
                    object = cls.newInstance();
                }
                return object;
            } catch (Exception e)
            {
                log.error("service not found", e);
            }
            return null;
        });
    }

    public static MServiceDefineMeta getServiceDefine(String serviceName)
    {
        return MServiceMetaManage.getServiceDefine(serviceName);
    }

    public static MServiceDefineMeta getServiceDefineByPath(String path)
    {
        return MServiceMetaManage.getServiceDefineByPath(path);
    }

    public static MServiceDefineMeta.MethodDefine getMethodDefineByRequestPath(String serviceName,String requestPath)
    {
        if(requestPath == null)
            return null;

        MServiceDefineMeta serviceDefine = MServiceMetaManage.getServiceDefine(serviceName);
        List<MServiceDefineMeta.MethodDefine> methodDefines = serviceDefine.getMethods();
        // Returns the first method whose path equals requestPath exactly, or null when none does.
        for(MServiceDefineMeta.MethodDefine md : methodDefines)
        {
            if(requestPath.equals(md.getServiceMethodPath()))
                return md;
        }
        return null;
    }

    public static Method findServiceMethod(Class<?> clazz, String methodName, int parameterLength){
        // The key is the class name, then #save#2 for a method save with two arguments. Lookup
        // ignores case but the key does not, so save and Save are cached apart for one method.
        // Only methods declared on clazz itself are scanned, the first match by name and count
        // wins, and a thrown KDException stores nothing.
        String key = clazz.getName() + '#'+methodName+'#'+parameterLength;
        return serviceMethodMap.computeIfAbsent(key, k -> {
            Method serviceMethod = null;
            for (Method m : clazz.getDeclaredMethods()) {
                if (m.getName().equalsIgnoreCase(methodName) && m.getParameterCount() == parameterLength) {
                    serviceMethod = m;
                    break;
                }
            }
            if (serviceMethod == null) {
                throw new KDException(new ErrorCode("###", "not find method %s.%s"), clazz.getName(), methodName);
            }
            return serviceMethod;
        });
    }
}
