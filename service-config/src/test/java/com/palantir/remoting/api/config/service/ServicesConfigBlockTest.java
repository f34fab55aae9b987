/*
 * Reads a YAML block with defaults and per-service settings and checks each value, including that
 * printing the block hides its secrets. It then writes the block as JSON and expects an equal
 * block back, and builds, merges and copies blocks in code. Both shared mappers register
 * Jdk8Module, so Optional attributes read and write as plain values or as absent keys.
 */
package com.palantir.remoting.api.config.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.palantir.remoting.api.config.ssl.SslConfiguration;
import com.palantir.tokens.auth.BearerToken;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class ServicesConfigBlockTest {
    private static final ObjectMapper YAML = new ObjectMapper(new YAMLFactory()).registerModule(new Jdk8Module());
    private static final ObjectMapper JSON = new ObjectMapper().registerModule(new Jdk8Module());

    /**
     * Builds a service with one URI and an optional read timeout; every other attribute is passed
     * as null, so it reads as absent.
     */
    private static PartialServiceConfiguration service(String uri, HumanReadableDuration readTimeout) {
        return new PartialServiceConfiguration(Collections.singletonList(uri), null, null, null, null,
                readTimeout, null, null, null);
    }

    @Test
    void readsYamlBlockAndWritesItBackAsJson() throws Exception {
        // Top-level keys such as apiToken and readTimeout fill the block's default attributes, as
        // the assertions below expect. The services are listed zeta first, then alpha, so that
        // their order can be checked.
        String yaml = String.join("\n",
                "apiToken: default-token",
                "security: {trustStorePath: ts.jks}",
                "proxyConfiguration: {hostAndPort: 'squid:3128', credentials: {username: user, password: s3cret}}",
                "connectTimeout: 10 seconds",
                "readTimeout: 2m",
                "enableGcmCipherSuites: true",
                "services:",
                "  zeta: {uris: ['https://zeta:8443/api'], apiToken: zeta-token, writeTimeout: 5 s}",
                "  alpha: {uris: ['https://alpha-1/api', 'https://alpha-2/api'], proxyConfiguration: {type: DIRECT}}");
        ServicesConfigBlock block = YAML.readValue(yaml, ServicesConfigBlock.class);

        assertEquals(Optional.of(BearerToken.valueOf("default-token")), block.defaultApiToken());
        // Security is read through SslConfiguration's builder, so a trust store path alone is
        // enough.
        assertEquals(Paths.get("ts.jks"), block.defaultSecurity().get().trustStorePath());
        ProxyConfiguration proxy = block.defaultProxyConfiguration().get();
        assertEquals(Optional.of("squid:3128"), proxy.hostAndPort());
        assertEquals(Optional.of(new BasicCredentials("user", "s3cret")), proxy.credentials());
        assertEquals(Optional.of(HumanReadableDuration.valueOf("10 seconds")), block.defaultConnectTimeout());
        assertEquals(Optional.of(HumanReadableDuration.valueOf("2 minutes")), block.defaultReadTimeout());
        assertEquals(Optional.of(true), block.defaultEnableGcmCipherSuites());
        // writeTimeout is set only inside zeta, so the block's default stays absent.
        assertFalse(block.defaultWriteTimeout().isPresent());

        // Keys come back in file order, zeta before alpha, not sorted, so the services map keeps
        // insertion order.
        assertEquals(Arrays.asList("zeta", "alpha"), Arrays.asList(block.services().keySet().toArray()));
        PartialServiceConfiguration zeta = block.services().get("zeta");
        assertEquals(Collections.singletonList("https://zeta:8443/api"), zeta.uris());
        assertEquals(Optional.of(BearerToken.valueOf("zeta-token")), zeta.apiToken());
        assertEquals(Optional.of(HumanReadableDuration.valueOf("5 seconds")), zeta.writeTimeout());
        // zeta sets no readTimeout of its own, and the block's 2 minutes default is not copied
        // into it, so it stays absent.
        assertFalse(zeta.readTimeout().isPresent());
        // alpha's proxy gives only type DIRECT, which check accepts because it carries no
        // hostAndPort and no credentials.
        assertEquals(ProxyConfiguration.Type.DIRECT, block.services().get("alpha").proxyConfiguration().get().type());
        // BearerToken and BasicCredentials mask their secrets in toString, so none of the three
        // secrets may appear when the whole block is printed.
        for (String secret : Arrays.asList("s3cret", "default-token", "zeta-token")) {
            assertFalse(block.toString().contains(secret), block.toString());
        }

        // Writing as JSON and reading again must give an equal block. Durations go out as their
        // toString text and tokens as getToken, and both read back through their JsonCreator
        // methods.
        String json = JSON.writeValueAsString(block);
        assertEquals(block, JSON.readValue(json, ServicesConfigBlock.class));
    }

    @Test
    void buildsAndCopiesInCode() {
        PartialServiceConfiguration first = service("https://first/api", null);
        PartialServiceConfiguration second = service("https://second/api", HumanReadableDuration.valueOf("1 s"));
        ServicesConfigBlock base = new ServicesConfigBlock.Builder()
                .putServices("first", first)
                .defaultConnectTimeout(HumanReadableDuration.valueOf("3s"))
                .build();

        // from(base) runs after the setters. It adds base's services after second and replaces the
        // connect timeout with base's 3s. That is why the key order is second, then first, and why
        // the merged timeout equals base's.
        ServicesConfigBlock merged = new ServicesConfigBlock.Builder()
                .putServices("second", second)
                .defaultConnectTimeout(HumanReadableDuration.valueOf("9s"))
                .from(base)
                .build();
        assertEquals(Arrays.asList("second", "first"), Arrays.asList(merged.services().keySet().toArray()));
        assertEquals(base.defaultConnectTimeout(), merged.defaultConnectTimeout());

        // The immutable type's with-methods return changed copies and leave base as it was.
        ImmutableServicesConfigBlock copy = (ImmutableServicesConfigBlock) base;
        ServicesConfigBlock withToken = copy.withDefaultApiToken(BearerToken.valueOf("t"));
        assertNotSame(base, withToken);
        assertFalse(base.defaultApiToken().isPresent());
        assertEquals(Optional.of(BearerToken.valueOf("t")), withToken.defaultApiToken());
        // Clearing a token that is already absent gives a block equal to base.
        assertEquals(base, copy.withDefaultApiToken(Optional.empty()));
        assertFalse(copy.withDefaultConnectTimeout(Optional.empty()).defaultConnectTimeout().isPresent());
        // A null map value is refused, and the services map of a built block cannot be changed.
        assertThrows(NullPointerException.class,
                () -> copy.withServices(Collections.singletonMap("bad", (PartialServiceConfiguration) null)));
        assertThrows(UnsupportedOperationException.class, () -> base.services().clear());
    }
}
