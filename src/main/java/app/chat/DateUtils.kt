/*
 * Parses server timestamps with fixed six-digit-fraction patterns, shifts UTC values to the device
 * zone, and labels chat times as a clock time on today's date or as day and month otherwise.
 */
package app.chat

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

fun ZonedDateTime.toZoneLocalDateTime(zoneId: ZoneId = ZoneId.systemDefault()): LocalDateTime {
    return withZoneSameInstant(zoneId).toLocalDateTime()
}

fun LocalDateTime.isToday(): Boolean = isSameDay(nowLocal())

fun nowLocal(): LocalDateTime = LocalDateTime.now()

fun LocalDateTime.isYesterday(): Boolean = isSameDay(yesterdayLocal())

/**
 * The text has no offset, so it is read as UTC and then moved to the system zone; 23:30 UTC in a
 * zone two hours ahead becomes 01:30 on the next day.
 */
fun parseUtcToLocal(text: String): LocalDateTime {
    return LocalDateTime.parse(text, IsoLocalFormatter)
        .atZone(ZoneId.of("UTC"))
        .withZoneSameInstant(ZoneId.systemDefault())
        .toLocalDateTime()
}

fun LocalDateTime.formatDateWithWeekday(): String {
    return format(DateTimeFormatter.ofPattern("E, dd MMM", Locale.getDefault()))
}

/**
 * A time dated today shows as HH:mm, and any other day shows as dd MMM; a null time returns a
 * fixed string.
 */
fun formatChatTime(time: LocalDateTime?): String =
    if (time == null) "12:12" else if (time.isToday()) time.formatTime() else time.formatDayMonth()

fun yesterdayLocal(): LocalDateTime = nowLocal().minus(1, ChronoUnit.DAYS)

/**
 * The pattern requires exactly six fraction digits, so input with fewer fails to parse.
 */
private val IsoLocalFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.US)

private val IsoZonedFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSX", Locale.US)

fun String.parseZoned(): ZonedDateTime = ZonedDateTime.parse(this, IsoZonedFormatter)

private val TimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.US)

private val DayMonthFormatter = DateTimeFormatter.ofPattern("dd MMM", Locale.US)

fun LocalDateTime.formatDayMonth(): String =
    format(DayMonthFormatter)

fun LocalDateTime.formatTime(): String =
    format(TimeFormatter)

fun LocalDateTime.isSameDay(other: LocalDateTime): Boolean =
    toLocalDate().isSameDate(other.toLocalDate())

fun LocalDate.isSameDate(other: LocalDate): Boolean = isEqual(other)
