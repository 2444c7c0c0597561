/*
 * Holds one ServiceCatalogCenter, created at class load, that every caller shares.
 */
package kd.bos.mservice.catalog;

public class ServiceCatalogFactory
{
    private static final ServiceCatalogCenter catalogCenter = new ServiceCatalogCenter();

    public static ServiceCatalogCenter getCatalogCenter()
    {
        return catalogCenter;
    }
}
