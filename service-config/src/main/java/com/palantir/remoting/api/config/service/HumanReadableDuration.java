package com.palantir.remoting.api.config.service;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A whole count of a time unit, written as text such as {@code 10 seconds} or {@code 2m}. */
public final class HumanReadableDuration {
    private static final Pattern DURATION = Pattern.compile("(\\d{1,18})\\s*([a-z]+)");
    /** Each unit's short name, singular name and plural name. */
    private static final Map<String, TimeUnit> UNITS = new HashMap<>();

    static {
        String[] shortNames = {"ns", "us", "ms", "s", "m", "h", "d"};
        for (TimeUnit unit : TimeUnit.values()) {
            String plural = unit.name().toLowerCase(Locale.ROOT);
            UNITS.put(shortNames[unit.ordinal()], unit);
            UNITS.put(plural.substring(0, plural.length() - 1), unit);
            UNITS.put(plural, unit);
        }
    }

    private final long count;
    private final TimeUnit unit;

    private HumanReadableDuration(long count, TimeUnit unit) {
        this.count = count;
        this.unit = unit;
    }

    /**
     * Reads a non-negative whole number, optional spaces and a unit, such as {@code 10 seconds}.
     * @throws IllegalArgumentException if the text is not such a duration
     */
    @JsonCreator
    public static HumanReadableDuration valueOf(String duration) {
        Matcher matcher = DURATION.matcher(Objects.requireNonNull(duration, "duration"));
        if (!matcher.matches() || !UNITS.containsKey(matcher.group(2))) {
            throw new IllegalArgumentException("Invalid duration: '" + duration + "'");
        }
        return new HumanReadableDuration(Long.parseLong(matcher.group(1)), UNITS.get(matcher.group(2)));
    }

    /** This duration as a {@link Duration}. */
    public Duration toJavaDuration() {
        switch (unit) {
            case NANOSECONDS:
                return Duration.ofNanos(count);
            case MICROSECONDS:
                return Duration.of(count, ChronoUnit.MICROS);
            case MILLISECONDS:
                return Duration.ofMillis(count);
            case SECONDS:
                return Duration.ofSeconds(count);
            case MINUTES:
                return Duration.ofMinutes(count);
            case HOURS:
                return Duration.ofHours(count);
            default:
                return Duration.ofDays(count);
        }
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof HumanReadableDuration
                && count == ((HumanReadableDuration) another).count
                && unit == ((HumanReadableDuration) another).unit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(count, unit);
    }

    /** The count and the unit's plural name, such as {@code 10 seconds}. */
    @Override
    @JsonValue
    public String toString() {
        return count + " " + unit.name().toLowerCase(Locale.ROOT);
    }
}
