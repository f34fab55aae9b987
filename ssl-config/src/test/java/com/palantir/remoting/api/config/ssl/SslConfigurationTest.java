/*
 * Checks SslConfiguration's JKS defaults and reading it from YAML and writing it back. It also
 * checks the builder's rules that a trust store is required and that a key store comes with its
 * password, and that toString hides the password.
 */
package com.palantir.remoting.api.config.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.palantir.remoting.api.config.ssl.SslConfiguration.StoreType;
import java.nio.file.Paths;
import java.util.Optional;
import org.junit.jupiter.api.Test;

class SslConfigurationTest {
    private static final ObjectMapper YAML = new ObjectMapper(new YAMLFactory()).registerModule(new Jdk8Module());

    @Test
    void buildsWithJksDefaults() {
        // Only the required trust store path is set, so both store types fall back to JKS and the
        // key store stays absent.
        SslConfiguration ssl = new SslConfiguration.Builder().trustStorePath(Paths.get("ts.jks")).build();
        assertEquals(StoreType.JKS, ssl.trustStoreType());
        assertEquals(StoreType.JKS, ssl.keyStoreType());
        assertFalse(ssl.keyStorePath().isPresent());
    }

    @Test
    void readsYamlAndWritesItBack() throws Exception {
        // An absolute trust store path and a relative key store path are used. Because the path
        // accessors write paths as given, the value read back below equals the one written.
        SslConfiguration read = YAML.readValue(
                "{trustStorePath: /etc/ssl/ts.jks, keyStorePath: ks.p12, keyStorePassword: secret, keyStoreType: PKCS12}",
                SslConfiguration.class);
        SslConfiguration expected = new SslConfiguration.Builder()
                .trustStorePath(Paths.get("/etc/ssl/ts.jks"))
                .keyStorePath(Paths.get("ks.p12"))
                .keyStorePassword("secret")
                .keyStoreType(StoreType.PKCS12)
                .build();
        assertEquals(expected, read);
        assertEquals(read, YAML.readValue(YAML.writeValueAsString(read), SslConfiguration.class));
    }

    @Test
    void refusesMissingTrustStoreAndUnpairedKeyStore() {
        // Building without a trust store path fails with IllegalStateException naming the missing
        // attribute, not with check's IllegalArgumentException.
        IllegalStateException missing = assertThrows(IllegalStateException.class,
                () -> new SslConfiguration.Builder().build());
        assertTrue(missing.getMessage().contains("[trustStorePath]"), missing.getMessage());

        // The same builder is reused, so each step changes its state. First it has a path without
        // a password, then the path is cleared and a password set, then the password is cleared,
        // leaving a valid configuration with no key store.
        SslConfiguration.Builder builder = new SslConfiguration.Builder().trustStorePath(Paths.get("ts.jks"));
        assertThrows(IllegalArgumentException.class, () -> builder.keyStorePath(Paths.get("ks.jks")).build());
        assertThrows(IllegalArgumentException.class,
                () -> builder.keyStorePath(Optional.empty()).keyStorePassword("secret").build());

        ImmutableSslConfiguration plain = (ImmutableSslConfiguration) builder.keyStorePassword(Optional.empty()).build();
        // The with-methods are expected to run check on the copy too, so adding only one half of
        // the key store pair is refused.
        assertThrows(IllegalArgumentException.class, () -> plain.withKeyStorePath(Paths.get("ks.jks")));
        assertThrows(IllegalArgumentException.class, () -> plain.withKeyStorePassword("secret"));
    }

    @Test
    void toStringMasksPassword() {
        SslConfiguration ssl = new SslConfiguration.Builder()
                .trustStorePath(Paths.get("ts.jks"))
                .keyStorePath(Paths.get("ks.jks"))
                .keyStorePassword("secret")
                .build();
        // The password must appear masked as **** and never as its text.
        assertTrue(ssl.toString().contains("keyStorePassword=****"), ssl.toString());
        assertFalse(ssl.toString().contains("secret"), ssl.toString());
    }
}
