package am.aniplus.driver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Turns server dates ("yyyy-MM-dd HH:mm:ss") into display text, and Calendars into request and
 * button text. A null date gives "", a date that does not parse is returned unchanged.
 */
public class DateFormatUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String REQUEST_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm";
    private static final String SCHEDULE_FORMAT = "dd.MM HH:mm";
    private static final String DATE_FORMAT = "dd.MM.yyyy";

    private DateFormatUtil() {
    }

    /**
     * Server date to "dd.MM.yyyy HH:mm", e.g. "2024-03-05 14:07:00" becomes "05.03.2024 14:07".
     */
    public static String changeDateFormat(String serverDate) {
        return convert(serverDate, DATE_TIME_FORMAT);
    }

    /**
     * Scheduled-order date to "dd.MM HH:mm", e.g. "2024-03-05 14:07:00" becomes "05.03 14:07".
     */
    public static String reformatDate(String serverDate) {
        return convert(serverDate, SCHEDULE_FORMAT);
    }

    /**
     * The "yyyy-MM-dd" value of the history request's startDate/endDate.
     */
    public static String reformatDate(Calendar calendar) {
        return format(calendar, REQUEST_FORMAT);
    }

    /**
     * The "dd.MM.yyyy" text of a date-picker button.
     */
    public static String reformatSetDate(Calendar calendar) {
        return format(calendar, DATE_FORMAT);
    }

    private static String convert(String serverDate, String pattern) {
        if (serverDate == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US)
                    .format(new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(serverDate));
        } catch (ParseException e) {
            return serverDate;
        }
    }

    private static String format(Calendar calendar, String pattern) {
        return calendar == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
