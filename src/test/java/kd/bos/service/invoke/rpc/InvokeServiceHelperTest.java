/*
 * Checks cross-app calls through InvokeServiceHelper by interface name, with arguments or with
 * JSON, and through RpcInvoke over http, together with the trace id and the error codes that come
 * back.
 */
package kd.bos.service.invoke.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.mservice.MServiceErrorCode;

public class InvokeServiceHelperTest
{
    private static final String API = "kd.bos.demo.IDemoService";

    @Test
    public void invokesAnotherAppsServiceInTheCallersTrace()
    {
        RequestContext rc = RequestContext.getOrCreate();
        // The trace id is cleared first, so the next assertions show that the call itself sets one
        // in this thread's context.
        rc.setTraceId(null);
        assertEquals(5, InvokeServiceHelper.invoke("app", API, "add", 2, 3));
        String traceId = rc.getTraceId();
        assertNotNull(traceId);
        assertEquals("pong", InvokeServiceHelper.invoke("app", API, "ping"));
        // A later call in the same thread keeps the existing trace id object rather than making a
        // new one.
        assertSame(traceId, rc.getTraceId());

        KDException e = assertThrows(KDException.class, () -> InvokeServiceHelper.invoke("app", "no.Such", "add", 2, 3));
        // An interface with no definition is rejected with paramError, and the message names the
        // interface.
        assertSame(BosErrorCode.paramError, e.getErrorCode());
        assertTrue(e.getMessage().contains("no.Such not defined on the server side"));
    }

    @Test
    public void invokesAnotherAppsServiceWithJson()
    {
        assertEquals(9, InvokeServiceHelper.invokeJsonData("app", API, "add", "{\"a\":4,\"b\":5}"));
    }

    @Test
    public void requestsOverHttpAndKeepsErrorCodes()
    {
        RpcInvoke rpc = new RpcInvoke("http", "json");
        InvokeRequest request = new InvokeRequest().withRequestAppid("app").withServiceName("demo").withServiceMethod("add");
        assertEquals(3, rpc.request(request.withParams(1, 2)));

        KDException passed = assertThrows(KDException.class, () -> rpc.request(request.withServiceName("nosuch")));
        // request rethrows the service's KDException with its own code unchanged.
        assertSame(BosErrorCode.bOS, passed.getErrorCode());

        // The with methods changed request in place, so this call still names service nosuch, now
        // with one argument; requestWithJson wraps the failure in serviceInvokeError instead of
        // keeping the original code.
        KDException wrapped = assertThrows(KDException.class, () -> rpc.requestWithJson(request.withParams(42)));
        assertSame(MServiceErrorCode.serviceInvokeError, wrapped.getErrorCode());
    }
}
