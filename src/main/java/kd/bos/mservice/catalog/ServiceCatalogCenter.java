package kd.bos.mservice.catalog;

import kd.bos.mservice.manage.MServiceMetaManage;
import kd.bos.mservice.spi.define.MServiceDefineMeta;

/**
 * Tells which service definition serves an interface.
 */
public class ServiceCatalogCenter
{
    /**
     * @return the definition that serves interfacesName, or null where none does
     */
    public MServiceDefineMeta getMServiceDefineMeta(String interfacesName)
    {
        return MServiceMetaManage.getServiceDefineByInterface(interfacesName);
    }
}
