/*
 * Checks how MserviceJacksonSerialize.convertValue reads a Date field. The accepted forms are
 * date-only text with hyphens or slashes, date and time joined by a space or T, fractional
 * seconds, and milliseconds given as a number or as digits. Blank or unreadable text must throw
 * IllegalArgumentException.
 */
package kd.bos.service.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Map;

import org.junit.Test;

import kd.bos.demo.DemoService.Order;

public class MserviceJacksonSerializeTest
{
    private static long due(Object value)
    {
        Order order = (Order) MserviceJacksonSerialize.convertValue(Map.of("due", value), Order.class);
        return order.due.getTime();
    }

    /**
     * Expected values come from Timestamp.valueOf, which reads the LocalDateTime in the JVM's
     * default zone, so text without a zone is expected to be read as local time.
     */
    private static long local(String dateTime)
    {
        return Timestamp.valueOf(LocalDateTime.parse(dateTime)).getTime();
    }

    @Test
    public void readsEachDateForm()
    {
        assertEquals(local("2024-03-05T00:00:00"), due("2024-03-05"));
        assertEquals(local("2024-03-05T00:00:00"), due("2024/03/05"));
        assertEquals(local("2024-03-05T10:20:30"), due("2024-03-05 10:20:30"));
        assertEquals(local("2024-03-05T10:20:30"), due("2024-03-05T10:20:30"));
        // The fraction .5 is expected to become 500 milliseconds.
        assertEquals(local("2024-03-05T10:20:30.500"), due("2024-03-05T10:20:30.5"));
        assertEquals(1700000000000L, due(1700000000000L));
        assertEquals(1700000000000L, due("1700000000000"));
    }

    @Test
    public void blankOrUnreadableTextFails()
    {
        assertThrows(IllegalArgumentException.class, () -> due("  "));
        assertThrows(IllegalArgumentException.class, () -> due("next tuesday"));
    }
}
