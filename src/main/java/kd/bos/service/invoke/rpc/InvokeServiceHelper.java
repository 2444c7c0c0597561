/*
 * Resolves a service interface name through the service catalog and calls that service over the
 * "rpc" transport, with either an argument array or a single JSON string. Both methods first look
 * up the service definition and fail with a parameter error if the name is unknown. They then
 * build an InvokeRequest from the caller's app id, the catalog's service name and the method name,
 * and pass it to a new RpcInvoke.
 */
package kd.bos.service.invoke.rpc;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.mservice.catalog.ServiceCatalogFactory;
import kd.bos.mservice.spi.define.MServiceDefineMeta;

public class InvokeServiceHelper 
{
	/**
	 * 业务应用调用
	 * 
	 * @param interfacesName 服务名
	 * @param methodName 调用的方法名
	 * @param paras 参数数组
	 */
	public static Object invoke(String appId,String interfacesName,String methodName,Object... paras)
	{
	    MServiceDefineMeta mServiceDefineMeta=ServiceCatalogFactory.getCatalogCenter().getMServiceDefineMeta(interfacesName);
	    // The check runs before any request is built, so an unregistered interface name fails here
	    // with paramError and no remote call is made.
	    if(mServiceDefineMeta==null){
	    	 throw new KDException(BosErrorCode.paramError,
	                 interfacesName+" not defined on the server side");	 	
	    }
	    // The request carries the service name taken from the catalog meta, not the interfacesName
	    // the caller passed.
	    InvokeRequest ir = new InvokeRequest().withRequestAppid(appId).withServiceName(mServiceDefineMeta.getServiceName()).withServiceMethod(methodName).withParams(paras);
	    // The transport is "rpc", not "http", so RpcInvoke.request resolves the service through
	    // ServiceLookup.lookup rather than the HTTP lookup.
	    RpcInvoke   rpcInvoke = new RpcInvokeBuilder().withTransprotocolType("rpc").build();
	    return rpcInvoke.request(ir);
	}
	
	/**
	 * 业务应用调用
	 * 
	 * @param interfacesName 服务名
	 * @param methodName 方法名
	 * @param jsonStr json数据
	 * @return 服务返回值
	 */
	public static Object invokeJsonData(String appId,String interfacesName,String methodName,String jsonStr)
	{
	    MServiceDefineMeta mServiceDefineMeta=ServiceCatalogFactory.getCatalogCenter().getMServiceDefineMeta(interfacesName);
	    if(mServiceDefineMeta==null){
	    	 throw new KDException(BosErrorCode.paramError,
	                 interfacesName+" not defined on the server side");	 	
	    }
	    // RpcInvoke.requestWithJson later reads the first request parameter back as this string.
	    InvokeRequest ir = new InvokeRequest().withRequestAppid(appId).withServiceName(mServiceDefineMeta.getServiceName()).withServiceMethod(methodName).withParams(jsonStr);
	    RpcInvoke   rpcInvoke = new RpcInvokeBuilder().withTransprotocolType("rpc").build();
	    return rpcInvoke.requestWithJson(ir);
	}
	
}
