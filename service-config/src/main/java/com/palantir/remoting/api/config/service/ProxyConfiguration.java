package com.palantir.remoting.api.config.service;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Optional;

/** How a client reaches a service: directly or through an HTTP proxy. */
@JsonDeserialize(builder = ProxyConfiguration.Builder.class)
public abstract class ProxyConfiguration {

    /** The kind of proxy. */
    public enum Type {
        /** No proxy. */
        DIRECT,
        /** An HTTP proxy at {@link #hostAndPort()}. */
        HTTP
    }

    /** The {@code host:port} of the proxy server. */
    public abstract Optional<String> hostAndPort();

    /** The credentials for the proxy. */
    public abstract Optional<BasicCredentials> credentials();

    /** The type of proxy; {@link Type#HTTP} unless given. */
    public Type type() {
        return Type.HTTP;
    }

    /** An HTTP proxy needs a hostAndPort; a direct connection takes neither hostAndPort nor credentials. */
    protected final void check() {
        if (type() == Type.HTTP && !hostAndPort().isPresent()) {
            throw new IllegalArgumentException("An HTTP proxy needs a hostAndPort");
        }
        if (type() == Type.DIRECT && hostAndPort().isPresent()) {
            throw new IllegalArgumentException("A DIRECT proxy takes no hostAndPort");
        }
        if (type() == Type.DIRECT && credentials().isPresent()) {
            throw new IllegalArgumentException("A DIRECT proxy takes no credentials");
        }
    }

    /** Builds instances of {@link ProxyConfiguration}. */
    public static class Builder extends ImmutableProxyConfiguration.Builder {}
}
