/*
 * Checks that duration text in each time unit parses, prints back with the unit's plural name,
 * reads back equal and converts to the matching java.time value. It also checks that malformed
 * text is refused, both when parsed directly and when it appears in a YAML config block.
 */
package com.palantir.remoting.api.config.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class HumanReadableDurationTest {

    /**
     * Each row holds the input text, the expected printed form and the expected ISO-8601 duration.
     * For example, 2 days parses to a count of 2 in DAYS, prints as 2 days and converts through
     * Duration.ofDays, which equals PT48H.
     */
    @ParameterizedTest
    @CsvSource({
        "7ns, 7 nanoseconds, PT0.000000007S",
        "2 microsecond, 2 microseconds, PT0.000002S",
        "5 milliseconds, 5 milliseconds, PT0.005S",
        "0s, 0 seconds, PT0S",
        "2m, 2 minutes, PT2M",
        "3 hour, 3 hours, PT3H",
        "2 days, 2 days, PT48H"})
    void readsEachUnitAndWritesItsPluralName(String text, String written, String duration) {
        HumanReadableDuration read = HumanReadableDuration.valueOf(text);
        assertEquals(written, read.toString());
        // Parsing the printed form must give an equal value, so the text toString writes can be
        // read again by valueOf.
        assertEquals(read, HumanReadableDuration.valueOf(written));
        assertEquals(Duration.parse(duration), read.toJavaDuration());
    }

    /**
     * The three inputs fail in different ways: an unknown unit name, a decimal point the pattern
     * does not allow, and twenty digits, more than the eighteen the pattern accepts.
     */
    @ParameterizedTest
    @ValueSource(strings = {"10 parsecs", "1.5 s", "99999999999999999999 s"})
    void refusesOtherTextQuotingIt(String text) {
        IllegalArgumentException refusal =
                assertThrows(IllegalArgumentException.class, () -> HumanReadableDuration.valueOf(text));
        assertTrue(refusal.getMessage().contains("'" + text + "'"), refusal.getMessage());
    }

    @Test
    void configFileWithUnknownUnitIsRefused() {
        ObjectMapper yaml = new ObjectMapper(new YAMLFactory()).registerModule(new Jdk8Module());
        // Jackson reports the IllegalArgumentException from valueOf as a JsonMappingException,
        // whose message still carries the quoted text.
        JsonMappingException refusal = assertThrows(JsonMappingException.class,
                () -> yaml.readValue("connectTimeout: 10 parsecs", ServicesConfigBlock.class));
        assertTrue(refusal.getMessage().contains("'10 parsecs'"), refusal.getMessage());
    }
}
