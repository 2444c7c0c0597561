/*
 * Checks InvokeServiceImpl against the definitions of service demo: calls by position, calls whose
 * JSON object maps parameter names to values, and each failure surfacing as KDException.
 */
package kd.bos.service.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.exception.KDException;

public class InvokeServiceImplTest
{
    private final InvokeServiceImpl service = new InvokeServiceImpl();

    @Test
    public void invokesByPositionWhateverTheMethodNameCase()
    {
        assertEquals(5, service.invoke("demo", "add", 2, 3));
        // Method names are expected to match without regard to case, so ADD reaches add.
        assertEquals(7, service.invoke("demo", "ADD", 3, 4));
        assertThrows(KDException.class, () -> service.invoke("nosuch", "add", 2, 3));
        assertThrows(KDException.class, () -> service.invoke("demo", "subtract", 2, 3));
    }

    @Test
    public void invokesWithJsonByParameterName()
    {
        // Keys match parameter names, not JSON order, and the text "3" is expected to convert to
        // the int parameter.
        assertEquals(5, service.invokeWithJson("demo", "add", "{\"b\":\"3\",\"a\":2}"));
        assertEquals("box due 2024-03-05 10:20",
                service.invokeWithJson("demo", "describe", "{\"order\":{\"name\":\"box\",\"due\":\"2024-03-05 10:20:00\"}}"));
        // Null JSON is accepted for a method with no parameters.
        assertEquals("pong", service.invokeWithJson("demo", "ping", null));
        assertThrows(KDException.class, () -> service.invokeWithJson("demo", "subtract", "{\"a\":1}"));
        // A value that cannot convert to its parameter type fails as KDException.
        assertThrows(KDException.class, () -> service.invokeWithJson("demo", "add", "{\"a\":\"two\",\"b\":3}"));
        assertThrows(KDException.class, () -> service.invokeWithJson("demo", "describe", "{\"order\":{\"due\":\"soon\"}}"));
    }

    @Test
    public void fillsArgumentsFromTheDefinitionWithAsManyParametersAsKeys()
    {
        // Three keys reach the three-int add, giving 10+1+2 = 13, while the two keys on the next
        // line reach the two-int add, giving 1+2 = 3.
        assertEquals(13, service.invokeWithJson("demo", "add", "{\"base\":10,\"a\":1,\"b\":2}"));
        assertEquals(3, service.invokeWithJson("demo", "add", "{\"a\":1,\"b\":2}"));
        // A one-letter string is expected to convert to the char parameter.
        assertEquals("xxx", service.invokeWithJson("demo", "repeat", "{\"letter\":\"x\",\"times\":3}"));
        // b has no key: the primitive gets no value, and the call fails on the argument, not on a null
        KDException e = assertThrows(KDException.class, () -> service.invokeWithJson("demo", "add", "{\"a\":1,\"c\":2}"));
        // The IllegalArgumentException is kept as the KDException's cause.
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }
}
