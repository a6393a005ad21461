/*
 * Converts between Date and a Long of epoch milliseconds, in both directions, and passes null
 * through as null.
 */
package location.data;

import java.util.Date;

public final class DateConverter {
    public final Long toTimestamp(Date date) {
        return date != null ? Long.valueOf(date.getTime()) : null;
    }

    public final Date fromTimestamp(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }
}
