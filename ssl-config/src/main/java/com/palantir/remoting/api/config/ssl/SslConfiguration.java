package com.palantir.remoting.api.config.ssl;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Where a client finds its trust store and, optionally, its key store. Built with
 * {@code new SslConfiguration.Builder()} or read from a config file.
 */
@JsonDeserialize(builder = SslConfiguration.Builder.class)
public abstract class SslConfiguration {

    /** The format of a trust store or key store. */
    public enum StoreType {
        JKS,
        PEM,
        PKCS12
    }

    /** The trust store path, written as given rather than as an absolute URI. */
    @JsonSerialize(using = ToStringSerializer.class)
    public abstract Path trustStorePath();

    /** The trust store format; {@link StoreType#JKS} unless given. */
    public StoreType trustStoreType() {
        return StoreType.JKS;
    }

    /** The key store path, written as given rather than as an absolute URI. */
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    public abstract Optional<Path> keyStorePath();

    /** The key store password. */
    public abstract Optional<String> keyStorePassword();

    /** The key store format; {@link StoreType#JKS} unless given. */
    public StoreType keyStoreType() {
        return StoreType.JKS;
    }

    /** The key store key alias. */
    public abstract Optional<String> keyStoreKeyAlias();

    /** A key store needs its password, and a password needs a key store. */
    protected final void check() {
        if (keyStorePath().isPresent() != keyStorePassword().isPresent()) {
            throw new IllegalArgumentException("keyStorePath and keyStorePassword must be given together");
        }
    }

    /** Builds instances of {@link SslConfiguration}. */
    public static class Builder extends ImmutableSslConfiguration.Builder {}
}
