/*
 * Calls a method of a named service by reflection, with ready argument objects or with a JSON
 * object whose keys name the parameters. Both paths get the service instance and a Method from
 * MServiceFactory by name and argument count, then invoke it, logging any failure and rethrowing
 * it as a KDException. The JSON path first builds the argument array from the service metadata,
 * converting each named value to its declared type: primitives through convertToPrimitive, other
 * types through Jackson in MserviceJacksonSerialize.
 */
package kd.bos.service.invoke;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.manage.MServiceMetaManage;
import kd.bos.mservice.spi.define.MServiceDefineMeta;
import kd.bos.service.InvokeService;
import kd.bos.util.JSONUtils;

/**
 * 服务的动态调用
 *
 */
public class InvokeServiceImpl implements InvokeService {

    private static final Log log = LogFactory.getLog(InvokeServiceImpl.class);

    @Override
    public Object invoke(String serviceName, String methodName, Object... paras) {
        //服务实例获取
        try {
            Object serviceObject = MServiceFactory.getService(serviceName);
            // A null varargs array counts as zero arguments; the Method is matched only by name
            // and count, so argument types are first checked by Method.invoke, whose
            // IllegalArgumentException is wrapped below like any other failure.
            Method method = MServiceFactory.findServiceMethod(serviceObject.getClass(), methodName, paras ==null ? 0 : paras.length);
            return method.invoke(serviceObject, paras);
        } catch (Exception e) {
            log.error(e);
            // An exception thrown inside the service method arrives as InvocationTargetException
            // and is kept as the cause.
            throw new KDException(BosErrorCode.bOS, e);
        }
    }

    @Override
    public Object invokeWithJson(String serviceName, String methodName, String jsonStr) {
        try {
            // step1:入参转换
            Object[] parameters = parseJsonParam(serviceName, methodName, jsonStr);
            // step2:服务调用
            Object serviceObject = MServiceFactory.getService(serviceName);
            // With no JSON, parameters is null and a zero-argument method is sought; Method.invoke
            // accepts a null array for such a method.
            Method method = MServiceFactory.findServiceMethod(serviceObject.getClass(), methodName, parameters ==null ? 0 : parameters.length);
            return method.invoke(serviceObject, parameters);
        } catch (Exception e) {
            log.error("InvokeService.invokeJsonData Not find method: " + serviceName + "." + methodName +
                    ",No matching parameters: " + jsonStr, e);
            throw new KDException(BosErrorCode.bOS, e);
        }
    }

    /**
     * 解析Json参数
     *
     * @param methodName 方法名
     * @param jsonStr    入参
     * @return 转化后的对象数组
     */
    private Object[] parseJsonParam(String serviceName, String methodName, String jsonStr) throws IOException {
        Map<String, Object> parameterMap;
        if (null == jsonStr) { // 无入参
            parameterMap = null;
        } else {
            parameterMap = (Map<String, Object>) JSONUtils.cast(jsonStr, HashMap.class);
        }
        return getObjectParameters(serviceName, methodName, parameterMap, jsonStr);
    }

    /**
     * Fills the array by parameter name, not by JSON key order. Example: keys {a, b} against a
     * metadata method (int a, String c) match on count 2; params[0] becomes the converted a,
     * params[1] stays null because c is absent, and b is ignored though it counted toward the
     * size.
     */
    private Object[] getObjectParameters(String serviceName, String methodName, Map<String, Object> parameterMap, String jsonStr) {
        if (parameterMap == null) {
            return null;
        }
        int paramSize = parameterMap.size();
        Object[] params = new Object[paramSize];
        // 待比较的方法签名列表
        List<MServiceDefineMeta.MethodDefine> theSameMethodDefineList = new ArrayList<>(1);
        MServiceDefineMeta serviceDef = MServiceMetaManage.getServiceDefine(serviceName);
        List<MServiceDefineMeta.MethodDefine> methodDefineList = serviceDef.getMethods();
        for (MServiceDefineMeta.MethodDefine methodDefine : methodDefineList) {
            if (methodDefine.getServiceMethodName().equals(methodName) && methodDefine.getServiceMethodParams().size() == paramSize) {
                theSameMethodDefineList.add(methodDefine);
            }
        }
        // The method must be in the service metadata with as many parameters as there are JSON
        // keys, not merely declared on the class, or the call stops here.
        if (theSameMethodDefineList.size() == 0) {
            log.error("InvokeService.invokeJsonData not find method {}.{}", serviceName, methodName);
            throw new KDException(new ErrorCode("###", "not find method %s.%s"), serviceName, methodName);
        }
        // Every definition sharing this name and count writes into the same array by index, so a
        // later one replaces values an earlier one set at the same positions, save where its own
        // key is absent.
        for (MServiceDefineMeta.MethodDefine methodDefine : theSameMethodDefineList) {
            List<MServiceDefineMeta.ParamDefine> paramDefines = methodDefine.getServiceMethodParams();
            for (int i = 0; i < paramDefines.size(); i++) {
                // 取出参数信息
                MServiceDefineMeta.ParamDefine paramDefine = paramDefines.get(i);
                Object object = parameterMap.get(paramDefine.getName());
                // A missing key or a JSON null leaves the slot null; for a primitive parameter
                // Method.invoke then rejects the call with IllegalArgumentException.
                if (object == null) {
                    continue;
                }
                String typeStr = paramDefine.getTypeStr();
                // Whether a parameter is primitive comes from the metadata, not from typeStr;
                // typeStr is passed on as is.
                if (paramDefine.isPrimitive()) {
                    params[i] = convertToPrimitive(object, typeStr);
                } else {
                    Class<?> targetClass;
                    try {
                        // Class.forName uses this class's loader, so typeStr must be a class name
                        // it can load; otherwise the call stops with a KDException.
                        targetClass = Class.forName(typeStr);
                    } catch (ClassNotFoundException e) {
                        log.error("InvokeService.invokeJsonData class {} not find", typeStr);
                        throw new KDException(new ErrorCode("###", "class %s not find"), typeStr);
                    }
                    // 判断object是否为带转化类型的实例
                    if (targetClass.isInstance(object)) {
                        params[i] = object;
                    } else {
                        // Jackson rebuilds other values, for example a nested JSON object into a
                        // bean, or date text into a Date through the deserializer registered in
                        // MserviceJacksonSerialize.
                        try {
                            // 进一步转化（考虑到存在各种bos类型的转化）
                            params[i] = MserviceJacksonSerialize.convertValue(object, targetClass);
                        } catch (Exception e) {
                            log.error("Parameter type mismatch,The parameters provided are {},The actual parameter type are {}",
                                    jsonStr, typeStr);
                            throw new KDException(e, new ErrorCode("###", "Parameter type mismatch,The parameters provided are %s,The actual parameter are %s")
                                    , jsonStr, typeStr);
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * A value that is already a wrapper is returned unchanged whatever typeName says;
     * Method.invoke later unboxes it and allows only widening, so an Integer 5 fits a long
     * parameter but a Double does not fit an int. Other values go through the wrapper's
     * valueOf(String): "12" with int gives Integer 12.
     */
    private Object convertToPrimitive(Object value, String typeName) {
        // 1.如果object是基本类型或包装类型，则直接返回
        if (isPrimitiveOrWrapper(value.getClass())) {
            return value;
        }
        try {
            Class<?> toType = null;
            // 2.根据类型名确定对应的包装类型
            switch (typeName) {
                case "int":
                    toType = Integer.class;
                    break;
                case "long":
                    toType = Long.class;
                    break;
                case "float":
                    toType = Float.class;
                    break;
                case "double":
                    toType = Double.class;
                    break;
                case "byte":
                    toType = Byte.class;
                    break;
                case "short":
                    toType = Short.class;
                    break;
                case "char":
                    // Character has no valueOf(String); Jackson takes a one-character string.
                    return MserviceJacksonSerialize.convertValue(value, Character.class);
                case "boolean":
                    toType = Boolean.class;
                    break;
                default:
                    // Any name outside the eight primitives yields null, which reaches the call as
                    // a null argument.
                    return null;
            }
            // 3.根据目标类型，反射套吧其转成目标类型包装的基本类型
            Method valueOfMethod = toType.getMethod("valueOf", String.class);
            // A bad number such as "1x" for int throws NumberFormatException, arriving here as
            // InvocationTargetException; Boolean.valueOf never throws and gives false for any text
            // other than true in any case.
            return valueOfMethod.invoke(null, value);
        }catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            log.error("InvokeService.convertToPrimitive value {} Cannot convert to {}", value, typeName);
            throw new KDException(new ErrorCode("###", "InvokeService.convertToPrimitive value {} Cannot convert to {}"), value, typeName);
        }

    }

    /**
     * type.isAssignableFrom(X) holds when type is X or a supertype of X, so this is true for the
     * eight wrapper classes and their supertypes.
     */
    private boolean isPrimitiveOrWrapper(Class<?> type){
        if (type.isPrimitive()) {
            return true;
        }
        return type.isAssignableFrom(Integer.class)
          || type.isAssignableFrom(Long.class)
          || type.isAssignableFrom(Float.class)
          || type.isAssignableFrom(Double.class)
          || type.isAssignableFrom(Byte.class)
          || type.isAssignableFrom(Short.class)
          || type.isAssignableFrom(Character.class)
          || type.isAssignableFrom(Boolean.class);
    }

}
