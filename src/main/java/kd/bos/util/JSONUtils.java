package kd.bos.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONUtils
{
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Parses JSON into the given class; nested objects stay maps and lists unless the class says
     * otherwise.
     */
    public static <T> T cast(String json, Class<T> cls) throws IOException
    {
        return mapper.readValue(json, cls);
    }
}
