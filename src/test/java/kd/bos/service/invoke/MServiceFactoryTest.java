/*
 * Checks MServiceFactory's lookups: a service definition by its path, and a method definition by a
 * request path within a service, with null for unknown paths. It also checks that a service backed
 * by a Spring bean resolves to the bean of the running context.
 */
package kd.bos.service.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import kd.bos.demo.DemoService;
import kd.bos.service.invoke.spring.MServiceSpringBeanManager;

public class MServiceFactoryTest
{
    @Test
    public void findsDefinitionsByPath()
    {
        assertEquals("demo", MServiceFactory.getServiceDefineByPath("/demo").getServiceName());
        assertEquals("describe", MServiceFactory.getMethodDefineByRequestPath("demo", "/demo/describe").getServiceMethodName());
        assertNull(MServiceFactory.getServiceDefineByPath("/nosuch"));
        assertNull(MServiceFactory.getMethodDefineByRequestPath("demo", "/demo/nosuch"));
    }

    @Test
    public void usesTheSpringBeanOfTheServiceClass()
    {
        // Try-with-resources closes the context, so the bean exists only for this check.
        try (AnnotationConfigApplicationContext context =
                new AnnotationConfigApplicationContext(MServiceSpringBeanManager.class, DemoService.class)) {
            assertSame(context.getBean(DemoService.class), MServiceFactory.getService("springDemo"));
        }
    }
}
