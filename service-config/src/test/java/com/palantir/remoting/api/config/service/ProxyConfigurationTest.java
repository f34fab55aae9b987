/*
 * Checks how ProxyConfiguration's HTTP default and its check rules play out, both through the
 * builder and through the copy methods.
 */
package com.palantir.remoting.api.config.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ProxyConfigurationTest {

    @Test
    void hostAndPortAloneIsAnHttpProxy() {
        // No type is given, so type() falls back to HTTP, and the hostAndPort satisfies check.
        ProxyConfiguration proxy = new ProxyConfiguration.Builder().hostAndPort("squid:3128").build();
        assertEquals(ProxyConfiguration.Type.HTTP, proxy.type());
    }

    @Test
    void refusesWhatItsTypeDoesNotTake() {
        BasicCredentials credentials = new BasicCredentials("user", "pass");
        // An empty builder is an HTTP proxy without a hostAndPort, so check refuses it.
        assertRefused("hostAndPort", () -> new ProxyConfiguration.Builder().build());
        assertRefused("hostAndPort", () -> new ProxyConfiguration.Builder()
                .type(ProxyConfiguration.Type.DIRECT).hostAndPort("squid:3128").build());
        assertRefused("credentials", () -> new ProxyConfiguration.Builder()
                .type(ProxyConfiguration.Type.DIRECT).credentials(credentials).build());

        // The with-methods make a new instance and are expected to run check again, so adding a
        // hostAndPort to a direct proxy, or switching it to HTTP without one, is refused.
        ImmutableProxyConfiguration direct = (ImmutableProxyConfiguration) new ProxyConfiguration.Builder()
                .type(ProxyConfiguration.Type.DIRECT).build();
        assertRefused("hostAndPort", () -> direct.withHostAndPort("squid:3128"));
        assertRefused("hostAndPort", () -> direct.withType(ProxyConfiguration.Type.HTTP));
    }

    /**
     * Passes only when the call throws IllegalArgumentException whose message names the broken
     * rule's field.
     */
    private static void assertRefused(String rule, Executable build) {
        IllegalArgumentException refusal = assertThrows(IllegalArgumentException.class, build);
        assertTrue(refusal.getMessage().contains(rule), refusal.getMessage());
    }
}
