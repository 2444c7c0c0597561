package kd.bos.service.invoke.rpc;

public class RpcInvokeBuilder
{
    private String transprotocolType;

    public RpcInvokeBuilder withTransprotocolType(String transprotocolType)
    {
        this.transprotocolType = transprotocolType;
        return this;
    }

    /**
     * No codec is set, so the RpcInvoke gets none.
     */
    public RpcInvoke build()
    {
        return new RpcInvoke(transprotocolType, null);
    }
}
