/*
 * Plain methods reached through service definitions; add has two-int and three-int overloads,
 * which the tests use to check which one a call reaches.
 */
package kd.bos.demo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A service for the tests and the example; its definitions are in mservice-define.json.
 */
public class DemoService
{
    public int add(int a, int b)
    {
        return a + b;
    }

    public int add(int base, int a, int b)
    {
        return base + a + b;
    }

    public String repeat(char letter, int times)
    {
        return String.valueOf(letter).repeat(times);
    }

    public String describe(Order order)
    {
        // The date is formatted in the JVM's default time zone, and a null order or due throws.
        return order.name + " due " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(order.due);
    }

    public String ping()
    {
        return "pong";
    }

    public static class Order
    {
        public String name;
        public Date due;
    }
}
