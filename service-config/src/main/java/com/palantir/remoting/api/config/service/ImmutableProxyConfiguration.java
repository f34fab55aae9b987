package com.palantir.remoting.api.config.service;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;
import java.util.Optional;

final class ImmutableProxyConfiguration extends ProxyConfiguration {
    private final String hostAndPort;
    private final BasicCredentials credentials;
    private final Type type;

    private ImmutableProxyConfiguration(ImmutableProxyConfiguration.Builder builder) {
        this.hostAndPort = builder.hostAndPort;
        this.credentials = builder.credentials;
        if (builder.type != null) {
            this.type = builder.type;
        } else {
            // When the builder never set a type, the default from ProxyConfiguration.type() is
            // used. A null default throws here at build time.
            this.type = Objects.requireNonNull(super.type(), "type");
        }
    }

    /**
     * Used only by the with* copy methods. It takes values as given and applies no default for
     * type.
     */
    private ImmutableProxyConfiguration(String hostAndPort, BasicCredentials credentials, Type type) {
        this.hostAndPort = hostAndPort;
        this.credentials = credentials;
        this.type = type;
    }

    /** The {@code host:port} of the proxy server. */
    @Override
    @JsonProperty("hostAndPort")
    public Optional<String> hostAndPort() {
        return Optional.ofNullable(hostAndPort);
    }

    /** The credentials for the proxy. */
    @Override
    @JsonProperty("credentials")
    public Optional<BasicCredentials> credentials() {
        return Optional.ofNullable(credentials);
    }

    /** The type of proxy. */
    @Override
    @JsonProperty("type")
    public Type type() {
        return type;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ProxyConfiguration#hostAndPort() hostAndPort} attribute.
     * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for hostAndPort
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableProxyConfiguration withHostAndPort(String value) {
        String newValue = Objects.requireNonNull(value, "hostAndPort");
        // Equal text returns this. The Optional overload below also treats an empty value as equal
        // to an unset field.
        if (Objects.equals(this.hostAndPort, newValue)) {
            return this;
        }
        return validate(new ImmutableProxyConfiguration(newValue, this.credentials, this.type));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link ProxyConfiguration#hostAndPort() hostAndPort} attribute.
     * An equality check is used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for hostAndPort
     * @return A new ImmutableProxyConfiguration instance
     */
    public final ImmutableProxyConfiguration withHostAndPort(Optional<String> optional) {
        String value = optional.orElse(null);
        if (Objects.equals(this.hostAndPort, value)) {
            return this;
        }
        return validate(new ImmutableProxyConfiguration(value, this.credentials, this.type));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ProxyConfiguration#credentials() credentials} attribute.
     * A shallow reference equality check is used on unboxed value to prevent copying of the same value by returning {@code this}.
     * @param value A new value for credentials
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableProxyConfiguration withCredentials(BasicCredentials value) {
        BasicCredentials newValue = Objects.requireNonNull(value, "credentials");
        // This compares references, not equals(). An equal but distinct credentials object still
        // produces a new copy.
        if (this.credentials == newValue) {
            return this;
        }
        return validate(new ImmutableProxyConfiguration(this.hostAndPort, newValue, this.type));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link ProxyConfiguration#credentials() credentials} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for credentials
     * @return A new ImmutableProxyConfiguration instance
     */
    public final ImmutableProxyConfiguration withCredentials(Optional<? extends BasicCredentials> optional) {
        BasicCredentials value = optional.orElse(null);
        if (this.credentials == value) {
            return this;
        }
        return validate(new ImmutableProxyConfiguration(this.hostAndPort, value, this.type));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ProxyConfiguration#type() type} attribute.
     * A value strict equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for type
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableProxyConfiguration withType(Type value) {
        // The identity check runs before the null check. Type is never null on a built instance,
        // so a null argument never matches and always reaches requireNonNull.
        if (this.type == value) {
            return this;
        }
        Type newValue = Objects.requireNonNull(value, "type");
        return validate(new ImmutableProxyConfiguration(this.hostAndPort, this.credentials, newValue));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableProxyConfiguration} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof ImmutableProxyConfiguration
                && equalTo((ImmutableProxyConfiguration) another);
    }

    private boolean equalTo(ImmutableProxyConfiguration another) {
        return Objects.equals(hostAndPort, another.hostAndPort)
                && Objects.equals(credentials, another.credentials)
                && type.equals(another.type);
    }

    /**
     * Computes a hash code from attributes: {@code hostAndPort}, {@code credentials}, {@code type}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Each step computes h = 33 * h + attributeHash and wraps silently on int overflow. For
        // example, a null hostAndPort turns 5381 into 5381 * 33 + 0 = 177573.
        int h = 5381;
        h += (h << 5) + Objects.hashCode(hostAndPort);
        h += (h << 5) + Objects.hashCode(credentials);
        h += (h << 5) + type.hashCode();
        return h;
    }

    /** Prints the immutable value {@code ProxyConfiguration} with attribute values. */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ProxyConfiguration{");
        if (hostAndPort != null) {
            builder.append("hostAndPort=").append(hostAndPort);
        }
        if (credentials != null) {
            // 19 is the length of "ProxyConfiguration{". A longer buffer means an attribute was
            // already appended and needs a separator.
            if (builder.length() > 19) {
                builder.append(", ");
            }
            builder.append("credentials=").append(credentials);
        }
        // Type is always printed, so a separator is needed whenever either optional attribute came
        // first.
        if (builder.length() > 19) {
            builder.append(", ");
        }
        builder.append("type=").append(type);
        return builder.append("}").toString();
    }

    /**
     * Every builder build and with* copy passes through here, so the superclass check() sees each
     * new instance before it is returned.
     */
    private static ImmutableProxyConfiguration validate(ImmutableProxyConfiguration instance) {
        instance.check();
        return instance;
    }

    /** Create an immutable copy of a {@link ProxyConfiguration} value. */
    public static ProxyConfiguration copyOf(ProxyConfiguration instance) {
        // An instance of this class is returned as is, since it cannot change.
        if (instance instanceof ImmutableProxyConfiguration) {
            return instance;
        }
        return new ProxyConfiguration.Builder().from(instance).build();
    }

    /**
     * Builds instances of type {@link ProxyConfiguration ProxyConfiguration}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     */
    public static class Builder {
        private String hostAndPort;
        private BasicCredentials credentials;
        private Type type;

        /**
         * Creates a builder for {@link ProxyConfiguration ProxyConfiguration}  instances.
         */
        public Builder() {
            // Only ProxyConfiguration.Builder may be instantiated. The casts to
            // ProxyConfiguration.Builder in every setter rely on this.
            if (!(this instanceof ProxyConfiguration.Builder)) {
                throw new UnsupportedOperationException("Use: new ProxyConfiguration.Builder()");
            }
        }

        /** Copy attributes from {@code instance} into this builder. */
        public final ProxyConfiguration.Builder from(ProxyConfiguration instance) {
            Objects.requireNonNull(instance, "instance");
            Optional<String> hostAndPortOptional = instance.hostAndPort();
            // Absent optional values are skipped rather than copied as empty. Values already set
            // on this builder therefore survive from().
            if (hostAndPortOptional.isPresent()) {
                hostAndPort(hostAndPortOptional);
            }
            Optional<BasicCredentials> credentialsOptional = instance.credentials();
            if (credentialsOptional.isPresent()) {
                credentials(credentialsOptional);
            }
            // Type is always present on a ProxyConfiguration, so it is copied unconditionally and
            // replaces any earlier value.
            type(instance.type());
            return (ProxyConfiguration.Builder) this;
        }

        /** Initializes the value for the {@link ProxyConfiguration#hostAndPort() hostAndPort} attribute. */
        public final ProxyConfiguration.Builder hostAndPort(String hostAndPort) {
            // This String overload rejects null. Use the Optional overload to clear the value.
            this.hostAndPort = Objects.requireNonNull(hostAndPort, "hostAndPort");
            return (ProxyConfiguration.Builder) this;
        }

        /**
         * Sets or replaces an optional value for the {@link ProxyConfiguration#hostAndPort() hostAndPort} attribute.
         * @param hostAndPort The value for hostAndPort
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("hostAndPort")
        public final ProxyConfiguration.Builder hostAndPort(Optional<String> hostAndPort) {
            // This is the overload Jackson binds. An empty Optional clears the field instead of
            // throwing.
            this.hostAndPort = hostAndPort.orElse(null);
            return (ProxyConfiguration.Builder) this;
        }

        /** Initializes the value for the {@link ProxyConfiguration#credentials() credentials} attribute. */
        public final ProxyConfiguration.Builder credentials(BasicCredentials credentials) {
            this.credentials = Objects.requireNonNull(credentials, "credentials");
            return (ProxyConfiguration.Builder) this;
        }

        /**
         * Sets or replaces an optional value for the {@link ProxyConfiguration#credentials() credentials} attribute.
         * @param credentials The value for credentials
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("credentials")
        public final ProxyConfiguration.Builder credentials(Optional<? extends BasicCredentials> credentials) {
            // An empty Optional clears any credentials set earlier.
            this.credentials = credentials.orElse(null);
            return (ProxyConfiguration.Builder) this;
        }

        /** Initializes the value for the {@link ProxyConfiguration#type() type} attribute. */
        @JsonProperty("type")
        public final ProxyConfiguration.Builder type(Type type) {
            this.type = Objects.requireNonNull(type, "type");
            return (ProxyConfiguration.Builder) this;
        }

        /**
         * Builds a new {@link ImmutableProxyConfiguration ImmutableProxyConfiguration}.
         * @return An immutable instance of ProxyConfiguration
         * @throws java.lang.NullPointerException if any required attributes are missing
         */
        public ProxyConfiguration build() {
            return ImmutableProxyConfiguration.validate(new ImmutableProxyConfiguration(this));
        }
    }
}
