/*
 * Sends an InvokeRequest to the application that hosts a service and returns the remote result,
 * either as a plain invocation or with a JSON string argument. Each call resets the request's
 * params and makes sure the current RequestContext has a trace id. It then maps the request app id
 * to a service app id through ServiceLookup, gets an InvokeService and calls it. A KDException
 * passes through unchanged; any other failure is wrapped as serviceInvokeError.
 */
package kd.bos.service.invoke.rpc;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.mservice.MServiceErrorCode;
import kd.bos.service.InvokeService;
import kd.bos.service.lookup.ServiceLookup;
import kd.bos.trace.util.TraceIdUtil;

public class RpcInvoke {
	/**
	 * Used by request only when the transport is "http"; otherwise it appears only in error
	 * messages.
	 */
	private final String codecType;

	private final String transprotocolType;

	public RpcInvoke(String transprotocolType, String codecType) {
		this.codecType = codecType;
		this.transprotocolType = transprotocolType;
	}

	public Object request(InvokeRequest request) {
		try {
			request.resetParams();

			RequestContext rc = RequestContext.getOrCreate();
			// An existing trace id is kept, and only a missing one is replaced with a new one, so
			// a call made within a traced request stays in that trace.
			if (rc.getTraceId() == null) {
				rc.setTraceId(TraceIdUtil.createTraceIdString());
			}
			String serviceAppId = ServiceLookup.getServiceAppId(request.getRequestAppid());
			InvokeService service;
			// Only the exact string "http" selects the HTTP lookup with the codec; any other
			// value, including "rpc" or null, uses the plain lookup.
			if ("http".equals(this.transprotocolType))
				service = (InvokeService) ServiceLookup.lookupHttp(InvokeService.class, serviceAppId, this.codecType);
			else {
				service = (InvokeService) ServiceLookup.lookup(InvokeService.class, serviceAppId);
			}
			return service.invoke(request.getServiceName(), request.getServiceMethod(), request.getParams());
		} catch (Exception e) {
			// Rethrowing a KDException as is keeps the error code set by the lookup or the callee
			// instead of replacing it with serviceInvokeError.
			if (e instanceof KDException) {
				throw (KDException) e;
			}
			throw new KDException(MServiceErrorCode.serviceInvokeError,
					"invoke error : for " + this.transprotocolType + " codec by " + this.codecType, e);
		}
	}

	
	/***
	 * 注意请求参数以json类型的字符串传递（系统只对此做转化作用，如果不是json类型的字符串则业务自行解决）
	 * ，返回值以json类型的字符串传递
	 */
	public Object requestWithJson(InvokeRequest request) {
		try {
			request.resetParams();

			RequestContext rc = RequestContext.getOrCreate();
			if (rc.getTraceId() == null) {
				rc.setTraceId(TraceIdUtil.createTraceIdString());
			}
			String serviceAppId = ServiceLookup.getServiceAppId(request.getRequestAppid());
			// Unlike request, this always uses the plain lookup, whatever transprotocolType holds.
			InvokeService service = (InvokeService) ServiceLookup.lookup(InvokeService.class, serviceAppId);
			Object[] params = request.getParams();
			// Only the first parameter is sent, and it is cast to String, so null or empty params
			// send null, and a non-String first parameter throws a ClassCastException that is
			// wrapped below as serviceInvokeError.
			String jsonStrParam = (params != null && params.length > 0) ? (String) params[0] : null;
			return service.invokeWithJson(request.getServiceName(), request.getServiceMethod(), jsonStrParam);
		} catch (Exception e) {
			if (e instanceof KDException) {
				throw (KDException) e;
			}
			throw new KDException(MServiceErrorCode.serviceInvokeError,
					"RpcInvoke requestJsonData error : for " + this.transprotocolType + " codec by " + this.codecType,
					e);
		}
	}


}
