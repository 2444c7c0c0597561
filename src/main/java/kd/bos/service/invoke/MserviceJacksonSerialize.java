/*
 * Holds one shared Jackson ObjectMapper for value conversion and JSON writing, with a deserializer
 * that turns text into java.util.Date. parseTimestamp accepts timestamps, dates, epoch
 * milliseconds as a Long or a digit string, day counts as a Double, and strings whose pattern it
 * picks from the separators they contain. Doubles and times without a date count from ZERO, which
 * the static block parses first.
 */
package kd.bos.service.invoke;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class MserviceJacksonSerialize {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    private static final ObjectMapper mapper = new ObjectMapper();
    /**
     * Parsed by a date-only pattern, so ZERO is that day's midnight in the system default zone at
     * class load.
     */
    private static final Date ZERO;

    public static Object convertValue(Object fromValue, Class toValueType) throws IllegalArgumentException {
        return mapper.convertValue(fromValue, toValueType);
    }

    public static String writeValueAsString(Object value) throws JsonProcessingException {
        return mapper.writeValueAsString(value);
    }

    static {
        // ZERO must be set before any Double or time alone is parsed, since both count from it.
        // Parsing this string never reads ZERO itself.
        ZERO = CustomDateDeserializer.parseTimestamp("1899-12-30");
        SimpleModule simpleModule = new SimpleModule();
        // Registered for Date.class, the deserializer serves Date targets and Date fields of beans
        // that convertValue builds.
        mapper.registerModule(simpleModule.addDeserializer(Date.class, CustomDateDeserializer.instance));
    }

    public static class CustomDateDeserializer extends JsonDeserializer<Date> {
        public static final CustomDateDeserializer instance = new CustomDateDeserializer();

        private static Timestamp parseTimestamp(Object value) {
            if (value == null) {
                return null;
            }
            if (value instanceof Timestamp) {
                return (Timestamp) value;
            }
            if (value instanceof Date) {
                return new Timestamp(((Date) value).getTime());
            }
            if (value instanceof Long) {
                return new Timestamp((Long) value);
            }
            if (value instanceof Double) {
                // A Double counts days from ZERO, its fraction being part of a day: 1.5 gives
                // 129600000 ms, ZERO plus 36 hours; the cast truncates toward zero.
                double ms = ((Double)value).doubleValue() * 86400000D;
                return new Timestamp((long)ms + ZERO.getTime());
            }
            String s0 = value.toString();
            if (s0 == null) {
                return null;
            }
            String s = s0.trim();
            if (s.length() == 0) {
                return null;
            }
            // Unsigned digits are epoch milliseconds, so "20" is 20 ms after the epoch, not a
            // date; a digit string beyond the long range throws NumberFormatException.
            if (isLong(s)) {
                return new Timestamp(Long.parseLong(s));
            }
            String format = getDateFormat(s);
            s = adjustDateString(s, format);
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
            if (format.startsWith("HH")) {
                // A time alone counts from ZERO, as the fraction of a Double does.
                return new Timestamp(LocalTime.parse(s, formatter).toNanoOfDay() / 1000000L + ZERO.getTime());
            }
            try {
                // Date-only patterns have no time fields, so this parse throws and the catch reads
                // a LocalDate instead; if that also fails, the exception leaves the method.
                LocalDateTime localDateTime = LocalDateTime.parse(s, formatter);
                return Timestamp.valueOf(localDateTime);
            }catch (Exception ex) {
                LocalDate localDate = LocalDate.parse(s, formatter);
                return toTimestamp(localDate);
            }
        }

        private static Timestamp toTimestamp(LocalDate localDate) {
            if (localDate == null) {
                return null;
            }
            // Midnight in the JVM default zone, so one date string gives different instants under
            // different zones.
            ZoneId zoneId = ZoneId.systemDefault();
            ZonedDateTime zonedDateTime = localDate.atStartOfDay(zoneId);
            Date date = Date.from(zonedDateTime.toInstant());
            return new Timestamp(date.getTime());
        }

        private static Timestamp toTimestamp(LocalDateTime localDateTime) {
            return localDateTime == null ? null : Timestamp.valueOf(localDateTime);
        }

        /**
         * Tests separators found after the first character in this order: T, then a space, then
         * slash, dash and colon; a dot adds .SSS. A space with neither dash nor slash, or none of
         * these characters, matches nothing and raises KDException.
         */
        private static String getDateFormat(String s) {
            String format = null;
            if ((s.indexOf('T')) > 0) {
                if ((s.indexOf('.')) > 0) {
                    format = "yyyy-MM-dd'T'HH:mm:ss.SSS";
                } else {
                    format = "yyyy-MM-dd'T'HH:mm:ss";
                }
            } else if ((s.indexOf(' ')) > 0) {
                if ((s.indexOf('-')) > 0) {
                    if ((s.indexOf('.')) > 0) {
                        format = "yyyy-MM-dd HH:mm:ss.SSS";
                    } else {
                        format = "yyyy-MM-dd HH:mm:ss";
                    }
                } else if ((s.indexOf('/')) > 0) {
                    if ((s.indexOf('.')) > 0) {
                        format = "yyyy/MM/dd HH:mm:ss.SSS";
                    } else {
                        format = "yyyy/MM/dd HH:mm:ss";
                    }
                }
            } else {
                if ((s.indexOf('/')) > 0) {
                    format = "yyyy/MM/dd";
                } else if ((s.indexOf('-')) > 0) {
                    format = "yyyy-MM-dd";
                } else if ((s.indexOf(':')) > 0) {
                    if ((s.indexOf('.')) > 0) {
                        format = "HH:mm:ss.SSS";
                    } else {
                        format = "HH:mm:ss";
                    }
                }
            }
            if (format != null) {
                return format;
            }
            throw new KDException(BosErrorCode.bOS, "illegal datetime format, s='" + s + "'.");
        }

        private static String adjustDateString(String s, String format) {
            if (format.endsWith(".SSS")) {
                // Pads the fraction to three digits: "12:30:45.5" gives i = 10 - 8 - 1 = 1, so
                // "00" is added to make "12:30:45.500".
                int i = s.length() - s.lastIndexOf('.') - 1;
                if (i < 3) {
                    s = s + "000".substring(i);
                }
            }
            return s;
        }

        private static boolean isLong(String d) {
            // An empty string would pass, but parseTimestamp rejects empty text before calling
            // this.
            int j = d.length();
            for (int i = 0; i < j; i++) {
                char c = d.charAt(i);
                if (c < '0' || c > '9') {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
            // getText returns the token's text, so numbers arrive as strings: an integer is read
            // as epoch milliseconds, and a decimal such as 1.5 has no recognised separator and
            // fails instead of reaching the Double branch.
            String dateString = jsonParser.getText();
            try {
                Timestamp timestamp = parseTimestamp(dateString);
                if (timestamp == null) {
                    throw new KDException(BosErrorCode.bOS, "JsonParser getText() Cannot be empty");
                } else {
                    return new Date(timestamp.getTime());
                }
            } catch (Exception e) {
                // Every failure, empty text included, surfaces as an IOException naming the text.
                throw new IOException("Failed to parse date: " + dateString);
            }
        }
    }
}
