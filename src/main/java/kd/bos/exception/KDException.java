package kd.bos.exception;

/**
 * Unchecked exception that keeps its error code. The message is the code's message formatted with
 * the arguments; the cause is the Throwable given first, or else one passed among the arguments.
 */
public class KDException extends RuntimeException
{
    private final ErrorCode errorCode;

    public KDException(ErrorCode errorCode, Object... args)
    {
        this(null, errorCode, args);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args)
    {
        super(String.format(errorCode.getMessage(), args), cause != null ? cause : findCause(args));
        this.errorCode = errorCode;
    }

    private static Throwable findCause(Object[] args)
    {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    return (Throwable) arg;
                }
            }
        }
        return null;
    }

    public ErrorCode getErrorCode()
    {
        return errorCode;
    }
}
