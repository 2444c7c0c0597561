package kd.bos.mservice.spi.define;

import java.util.List;

/**
 * A service's definition: its name and path, the class that implements it, the interface that it
 * serves, and its methods with their parameter names and types.
 */
public class MServiceDefineMeta
{
    private String serviceName;
    private String servicePath;
    private String serviceImplClass;
    private String interfaceName;
    private List<MethodDefine> methods;

    public String getServiceName()
    {
        return serviceName;
    }

    public String getServicePath()
    {
        return servicePath;
    }

    public String getServiceImplClass()
    {
        return serviceImplClass;
    }

    public String getInterfaceName()
    {
        return interfaceName;
    }

    public List<MethodDefine> getMethods()
    {
        return methods;
    }

    public static class MethodDefine
    {
        private String serviceMethodName;
        private String serviceMethodPath;
        private List<ParamDefine> serviceMethodParams;

        public String getServiceMethodName()
        {
            return serviceMethodName;
        }

        public String getServiceMethodPath()
        {
            return serviceMethodPath;
        }

        public List<ParamDefine> getServiceMethodParams()
        {
            return serviceMethodParams;
        }
    }

    public static class ParamDefine
    {
        private String name;
        private String typeStr;
        private boolean primitive;

        public String getName()
        {
            return name;
        }

        /**
         * A primitive's name such as "int", else a fully qualified class name.
         */
        public String getTypeStr()
        {
            return typeStr;
        }

        public boolean isPrimitive()
        {
            return primitive;
        }
    }
}
