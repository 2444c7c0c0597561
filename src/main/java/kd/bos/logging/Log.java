package kd.bos.logging;

import org.slf4j.Logger;

/**
 * Hands each call on to slf4j; messages use its {} placeholders.
 */
public class Log
{
    private final Logger logger;

    Log(Logger logger)
    {
        this.logger = logger;
    }

    public void error(Throwable t)
    {
        logger.error(t.getMessage(), t);
    }

    public void error(String msg, Throwable t)
    {
        logger.error(msg, t);
    }

    public void error(String format, Object... args)
    {
        logger.error(format, args);
    }
}
