package com.palantir.remoting.api.config.service;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.palantir.remoting.api.config.ssl.SslConfiguration;
import com.palantir.tokens.auth.BearerToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * One service's own settings in a {@link ServicesConfigBlock}: where it is, and any of the block's
 * defaults that it overrides. Each attribute is optional; an absent one is passed as null.
 */
public final class PartialServiceConfiguration {
    private final List<String> uris;
    private final BearerToken apiToken;
    private final SslConfiguration security;
    private final ProxyConfiguration proxyConfiguration;
    private final HumanReadableDuration connectTimeout;
    private final HumanReadableDuration readTimeout;
    private final HumanReadableDuration writeTimeout;
    private final HumanReadableDuration backoffSlotSize;
    private final Boolean enableGcmCipherSuites;

    /** A service's settings; null stands for an absent attribute, and for no URIs. */
    @JsonCreator
    public PartialServiceConfiguration(
            @JsonProperty("uris") List<String> uris,
            @JsonProperty("apiToken") BearerToken apiToken,
            @JsonProperty("security") SslConfiguration security,
            @JsonProperty("proxyConfiguration") ProxyConfiguration proxyConfiguration,
            @JsonProperty("connectTimeout") HumanReadableDuration connectTimeout,
            @JsonProperty("readTimeout") HumanReadableDuration readTimeout,
            @JsonProperty("writeTimeout") HumanReadableDuration writeTimeout,
            @JsonProperty("backoffSlotSize") HumanReadableDuration backoffSlotSize,
            @JsonProperty("enableGcmCipherSuites") Boolean enableGcmCipherSuites) {
        this.uris = uris == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(uris));
        this.apiToken = apiToken;
        this.security = security;
        this.proxyConfiguration = proxyConfiguration;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.backoffSlotSize = backoffSlotSize;
        this.enableGcmCipherSuites = enableGcmCipherSuites;
    }

    /** The service's base URIs; empty when absent. */
    @JsonProperty("uris")
    public List<String> uris() {
        return uris;
    }

    /** The service's API token, if set. */
    @JsonProperty("apiToken")
    public Optional<BearerToken> apiToken() {
        return Optional.ofNullable(apiToken);
    }

    /** The service's security configuration, if set. */
    @JsonProperty("security")
    public Optional<SslConfiguration> security() {
        return Optional.ofNullable(security);
    }

    /** The service's proxy configuration, if set. */
    @JsonProperty("proxyConfiguration")
    public Optional<ProxyConfiguration> proxyConfiguration() {
        return Optional.ofNullable(proxyConfiguration);
    }

    /** The service's connect timeout, if set. */
    @JsonProperty("connectTimeout")
    public Optional<HumanReadableDuration> connectTimeout() {
        return Optional.ofNullable(connectTimeout);
    }

    /** The service's read timeout, if set. */
    @JsonProperty("readTimeout")
    public Optional<HumanReadableDuration> readTimeout() {
        return Optional.ofNullable(readTimeout);
    }

    /** The service's write timeout, if set. */
    @JsonProperty("writeTimeout")
    public Optional<HumanReadableDuration> writeTimeout() {
        return Optional.ofNullable(writeTimeout);
    }

    /** The service's backoff slot size used when retrying, if set. */
    @JsonProperty("backoffSlotSize")
    public Optional<HumanReadableDuration> backoffSlotSize() {
        return Optional.ofNullable(backoffSlotSize);
    }

    /** Whether the service enables GCM cipher suites, if set. */
    @JsonProperty("enableGcmCipherSuites")
    public Optional<Boolean> enableGcmCipherSuites() {
        return Optional.ofNullable(enableGcmCipherSuites);
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof PartialServiceConfiguration)) {
            return false;
        }
        PartialServiceConfiguration other = (PartialServiceConfiguration) another;
        return uris.equals(other.uris)
                && Objects.equals(apiToken, other.apiToken)
                && Objects.equals(security, other.security)
                && Objects.equals(proxyConfiguration, other.proxyConfiguration)
                && Objects.equals(connectTimeout, other.connectTimeout)
                && Objects.equals(readTimeout, other.readTimeout)
                && Objects.equals(writeTimeout, other.writeTimeout)
                && Objects.equals(backoffSlotSize, other.backoffSlotSize)
                && Objects.equals(enableGcmCipherSuites, other.enableGcmCipherSuites);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uris, apiToken, security, proxyConfiguration, connectTimeout, readTimeout,
                writeTimeout, backoffSlotSize, enableGcmCipherSuites);
    }

    /** Prints the URIs and each attribute that is set. */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PartialServiceConfiguration{uris=").append(uris);
        append(builder, "apiToken", apiToken);
        append(builder, "security", security);
        append(builder, "proxyConfiguration", proxyConfiguration);
        append(builder, "connectTimeout", connectTimeout);
        append(builder, "readTimeout", readTimeout);
        append(builder, "writeTimeout", writeTimeout);
        append(builder, "backoffSlotSize", backoffSlotSize);
        append(builder, "enableGcmCipherSuites", enableGcmCipherSuites);
        return builder.append("}").toString();
    }

    private static void append(StringBuilder builder, String name, Object value) {
        if (value != null) {
            builder.append(", ").append(name).append('=').append(value);
        }
    }
}
