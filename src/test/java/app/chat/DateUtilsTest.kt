/*
 * Checks the chat package's date helpers under a fixed default zone of GMT+02:00. The helpers
 * covered are parsing UTC text into local time, the chat time label, the yesterday check and zoned
 * parsing. setUp replaces the JVM-wide default zone and tearDown puts back the one it saved.
 */
package app.chat

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.LocalDateTime
import java.time.format.DateTimeParseException
import java.util.TimeZone

class DateUtilsTest {
    /**
     * Holds the default zone found before each test, so tearDown can restore JVM-wide state for
     * later tests.
     */
    private lateinit var zone: TimeZone

    @Before
    fun setUp() {
        zone = TimeZone.getDefault()
        // A fixed offset has no daylight saving, so the expected shift is always two hours
        // whatever the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"))
    }

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    @Test
    fun utcTextIsShiftedToTheLocalZone() {
        // 10:30:05 UTC plus two hours is 12:30:05, and a fraction of .123456 seconds is 123456000
        // nanoseconds.
        assertEquals(LocalDateTime.of(2024, 3, 1, 12, 30, 5, 123456000), parseUtcToLocal("2024-03-01T10:30:05.123456"))
    }

    @Test(expected = DateTimeParseException::class)
    fun utcTextNeedsSixFractionDigits() {
        // Only three fraction digits are given here, so parsing throws the exception the
        // annotation expects.
        parseUtcToLocal("2024-03-01T10:30:05.123")
    }

    @Test
    fun chatTimeShowsClockForTodayAndDateOtherwise() {
        val now = nowLocal().withHour(9).withMinute(5)
        assertEquals("09:05", formatChatTime(now))
        assertEquals("12:12", formatChatTime(null))
        assertEquals("07 Jan", formatChatTime(LocalDateTime.of(2001, 1, 7, 9, 5)))
        assertTrue(now.minusDays(1).isYesterday())
        assertFalse(now.isYesterday())
    }

    @Test
    fun zonedTextKeepsItsInstant() {
        // The Z suffix marks UTC, so 10:00 seen in GMT+02:00 is 12:00.
        val zoned = "2024-03-01T10:00:00.000000Z".parseZoned()
        assertEquals(LocalDateTime.of(2024, 3, 1, 12, 0), zoned.toZoneLocalDateTime(java.time.ZoneId.of("GMT+02:00")))
    }
}
