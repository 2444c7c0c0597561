/*
 * Lookups by name, path or interface name all go through one linear scan of a list that loads
 * lazily under a lock, and each returns the first match or null. A failed load throws KDException
 * and leaves the list unset, so the next lookup tries the load again.
 */
package kd.bos.mservice.manage;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.mservice.spi.define.MServiceDefineMeta;

/**
 * Holds the service definitions, read once, on first use, from every classpath resource named
 * mservice-define.json: a JSON array of definitions.
 */
public class MServiceMetaManage
{
    private static final String DEFINE_RESOURCE = "mservice-define.json";
    private static List<MServiceDefineMeta> serviceDefines;

    public static MServiceDefineMeta getServiceDefine(String serviceName)
    {
        return find(d -> Objects.equals(d.getServiceName(), serviceName));
    }

    public static MServiceDefineMeta getServiceDefineByPath(String path)
    {
        return find(d -> Objects.equals(d.getServicePath(), path));
    }

    public static MServiceDefineMeta getServiceDefineByInterface(String interfaceName)
    {
        return find(d -> Objects.equals(d.getInterfaceName(), interfaceName));
    }

    /**
     * Scans in load order, so where resources repeat a name, path or interface, the copy the class
     * loader lists first wins. Objects.equals lets a null key match a definition whose field is
     * also null.
     */
    private static MServiceDefineMeta find(Predicate<MServiceDefineMeta> matches)
    {
        for (MServiceDefineMeta define : getServiceDefines()) {
            if (matches.test(define)) {
                return define;
            }
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first lookups load only once and never see a half-built
     * list.
     */
    private static synchronized List<MServiceDefineMeta> getServiceDefines()
    {
        if (serviceDefines == null) {
            // Field visibility ANY lets Jackson fill the private fields of the definition classes,
            // which have no setters.
            ObjectMapper mapper = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
            List<MServiceDefineMeta> defines = new ArrayList<>();
            try {
                Enumeration<URL> resources = MServiceMetaManage.class.getClassLoader().getResources(DEFINE_RESOURCE);
                while (resources.hasMoreElements()) {
                    // Each resource must be a JSON array; the arrays are appended in the order the
                    // class loader returns the resources.
                    defines.addAll(Arrays.asList(mapper.readValue(resources.nextElement(), MServiceDefineMeta[].class)));
                }
            } catch (IOException e) {
                throw new KDException(e, BosErrorCode.bOS, "cannot read " + DEFINE_RESOURCE);
            }
            serviceDefines = defines;
        }
        return serviceDefines;
    }
}
