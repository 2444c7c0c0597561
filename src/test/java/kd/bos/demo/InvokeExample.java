package kd.bos.demo;

import kd.bos.service.invoke.rpc.InvokeServiceHelper;

/**
 * Calls a service from another app: InvokeExample interfaceName methodName jsonObject
 */
public class InvokeExample
{
    public static void main(String[] args)
    {
        System.out.println(InvokeServiceHelper.invokeJsonData("demo-app", args[0], args[1], args[2]));
    }
}
