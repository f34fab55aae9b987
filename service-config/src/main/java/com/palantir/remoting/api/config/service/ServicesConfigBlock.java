package com.palantir.remoting.api.config.service;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.palantir.remoting.api.config.ssl.SslConfiguration;
import com.palantir.tokens.auth.BearerToken;

import java.util.Map;
import java.util.Optional;

/**
 * Settings for a number of services, by name, with defaults that a service's own settings
 * override. Built with {@code new ServicesConfigBlock.Builder()} or read from a config file.
 */
@JsonDeserialize(builder = ServicesConfigBlock.Builder.class)
public abstract class ServicesConfigBlock {

    /** The default API token, if set. */
    public abstract Optional<BearerToken> defaultApiToken();

    /** The default security configuration, if set. */
    public abstract Optional<SslConfiguration> defaultSecurity();

    /** Configuration for each service, by name. */
    public abstract Map<String, PartialServiceConfiguration> services();

    /** The default proxy configuration, if set. */
    public abstract Optional<ProxyConfiguration> defaultProxyConfiguration();

    /** The default connect timeout, if set. */
    public abstract Optional<HumanReadableDuration> defaultConnectTimeout();

    /** The default read timeout, if set. */
    public abstract Optional<HumanReadableDuration> defaultReadTimeout();

    /** The default write timeout, if set. */
    public abstract Optional<HumanReadableDuration> defaultWriteTimeout();

    /** The default backoff slot size used when retrying, if set. */
    public abstract Optional<HumanReadableDuration> defaultBackoffSlotSize();

    /** Whether GCM cipher suites should be enabled, if set. */
    public abstract Optional<Boolean> defaultEnableGcmCipherSuites();

    /** Builds instances of {@link ServicesConfigBlock}. */
    public static class Builder extends ImmutableServicesConfigBlock.Builder {}
}
