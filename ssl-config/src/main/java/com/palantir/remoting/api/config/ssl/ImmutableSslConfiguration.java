package com.palantir.remoting.api.config.ssl;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Immutable SslConfiguration value. trustStorePath, trustStoreType and keyStoreType are never null
 * once built; the other three fields hold null for an absent Optional.
 */
final class ImmutableSslConfiguration extends SslConfiguration {

    private final Path trustStorePath;
    private final StoreType trustStoreType;
    private final Path keyStorePath;
    private final String keyStorePassword;
    private final StoreType keyStoreType;
    private final String keyStoreKeyAlias;
    /**
     * Per-attribute stages inside InitShim. A new int field starts at 0 (UNINITIALIZED);
     * INITIALIZING marks a default that is being computed, so that re-entry can be detected.
     */
    private static final int STAGE_INITIALIZING = -1;
    private static final int STAGE_UNINITIALIZED = 0;
    private static final int STAGE_INITIALIZED = 1;

    /**
     * Builder path. An explicit type is pushed into the shim first, so a default that reads the
     * other type sees the builder value.
     */
    private ImmutableSslConfiguration(ImmutableSslConfiguration.Builder builder) {
        this.trustStorePath = builder.trustStorePath;
        this.keyStorePath = builder.keyStorePath;
        this.keyStorePassword = builder.keyStorePassword;
        this.keyStoreKeyAlias = builder.keyStoreKeyAlias;
        if (builder.trustStoreType != null) {
            initShim.trustStoreType(builder.trustStoreType);
        }
        if (builder.keyStoreType != null) {
            initShim.keyStoreType(builder.keyStoreType);
        }
        // Resolving through the shim fills in defaults for any type left unset on the builder.
        // Both fields are resolved before the shim is dropped.
        this.trustStoreType = initShim.trustStoreType();
        this.keyStoreType = initShim.keyStoreType();
        this.initShim = null;
    }

    /**
     * Copy path for the with* methods. Every value is already resolved and non-null where
     * required, so no shim is needed and no default is recomputed.
     */
    private ImmutableSslConfiguration(
            Path trustStorePath,
            StoreType trustStoreType,
            Path keyStorePath,
            String keyStorePassword,
            StoreType keyStoreType,
            String keyStoreKeyAlias) {
        this.trustStorePath = trustStorePath;
        this.trustStoreType = trustStoreType;
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
        this.keyStoreType = keyStoreType;
        this.keyStoreKeyAlias = keyStoreKeyAlias;
        this.initShim = null;
    }

    /**
     * Java runs this initializer before either constructor body, so the shim exists while defaults
     * are being resolved. Both constructors then set it to null, so after construction the
     * accessors read only the final fields.
     */
    private transient volatile InitShim initShim = new InitShim();

    /**
     * Resolves trustStoreType and keyStoreType during construction. A superclass default may call
     * other accessors, and those calls must come back here rather than read final fields that are
     * not yet assigned.
     */
    private final class InitShim {
        private StoreType trustStoreType;
        private int trustStoreTypeBuildStage;

        StoreType trustStoreType() {
            // Re-entry while this attribute's default is still being computed means the defaults
            // depend on each other in a cycle. Throwing stops unbounded recursion.
            if (trustStoreTypeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
            if (trustStoreTypeBuildStage == STAGE_UNINITIALIZED) {
                trustStoreTypeBuildStage = STAGE_INITIALIZING;
                // The superclass default must not return null; a null here fails construction with
                // the attribute name.
                this.trustStoreType = Objects.requireNonNull(ImmutableSslConfiguration.super.trustStoreType(), "trustStoreType");
                trustStoreTypeBuildStage = STAGE_INITIALIZED;
            }
            return this.trustStoreType;
        }

        /**
         * A value given explicitly to the builder wins, and the superclass default is never
         * consulted for this attribute.
         */
        void trustStoreType(StoreType trustStoreType) {
            this.trustStoreType = trustStoreType;
            trustStoreTypeBuildStage = STAGE_INITIALIZED;
        }

        private StoreType keyStoreType;
        private int keyStoreTypeBuildStage;

        StoreType keyStoreType() {
            if (keyStoreTypeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
            if (keyStoreTypeBuildStage == STAGE_UNINITIALIZED) {
                keyStoreTypeBuildStage = STAGE_INITIALIZING;
                this.keyStoreType = Objects.requireNonNull(ImmutableSslConfiguration.super.keyStoreType(), "keyStoreType");
                keyStoreTypeBuildStage = STAGE_INITIALIZED;
            }
            return this.keyStoreType;
        }

        void keyStoreType(StoreType keyStoreType) {
            this.keyStoreType = keyStoreType;
            keyStoreTypeBuildStage = STAGE_INITIALIZED;
        }

        /**
         * Lists every attribute caught mid-computation, for example "[trustStoreType,
         * keyStoreType]" when each default reads the other.
         */
        private String formatInitCycleMessage() {
            ArrayList<String> attributes = new ArrayList<>();
            if (trustStoreTypeBuildStage == STAGE_INITIALIZING) attributes.add("trustStoreType");
            if (keyStoreTypeBuildStage == STAGE_INITIALIZING) attributes.add("keyStoreType");
            return "Cannot build SslConfiguration, attribute initializers form cycle" + attributes;
        }
    }

    /**
     * The trust store path
     *
     * @return the value of {@code trustStorePath} attribute
     */
    @Override
    @JsonProperty("trustStorePath")
    public Path trustStorePath() {
        return trustStorePath;
    }

    /**
     * The trust store format
     *
     * @return the value of {@code trustStoreType} attribute
     */
    @Override
    @JsonProperty("trustStoreType")
    public StoreType trustStoreType() {
        // The volatile field is read once into a local. A null check followed by a second read
        // could see a different value.
        InitShim shim = this.initShim;
        return shim != null
                ? shim.trustStoreType()
                : this.trustStoreType;
    }

    /**
     * The key store path.
     *
     * @return the value of {@code keyStorePath} attribute
     */
    @Override
    @JsonProperty("keyStorePath")
    public Optional<Path> keyStorePath() {
        // A null field means absent. Callers never receive null from the optional accessors.
        return Optional.ofNullable(keyStorePath);
    }

    /**
     * The key store password.
     *
     * @return the value of {@code keyStorePassword} attribute
     */
    @Override
    @JsonProperty("keyStorePassword")
    public Optional<String> keyStorePassword() {
        return Optional.ofNullable(keyStorePassword);
    }

    /**
     * The key store format
     *
     * @return the value of {@code keyStoreType} attribute
     */
    @Override
    @JsonProperty("keyStoreType")
    public StoreType keyStoreType() {
        InitShim shim = this.initShim;
        return shim != null
                ? shim.keyStoreType()
                : this.keyStoreType;
    }

    /**
     * The key store key alias
     *
     * @return the value of {@code keyStoreKeyAlias} attribute
     */
    @Override
    @JsonProperty("keyStoreKeyAlias")
    public Optional<String> keyStoreKeyAlias() {
        return Optional.ofNullable(keyStoreKeyAlias);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SslConfiguration#trustStorePath() trustStorePath} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for trustStorePath
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSslConfiguration withTrustStorePath(Path value) {
        // This is a reference comparison. An equal but distinct Path still produces a copy. A null
        // argument never matches the non-null field, so it fails in requireNonNull.
        if (this.trustStorePath == value) return this;
        Path newValue = Objects.requireNonNull(value, "trustStorePath");
        return validate(new ImmutableSslConfiguration(
                newValue,
                this.trustStoreType,
                this.keyStorePath,
                this.keyStorePassword,
                this.keyStoreType,
                this.keyStoreKeyAlias));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SslConfiguration#trustStoreType() trustStoreType} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for trustStoreType
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSslConfiguration withTrustStoreType(StoreType value) {
        // An argument equal to the current type returns this unchanged. Null never matches the
        // non-null field and is rejected on the next line.
        if (this.trustStoreType == value) return this;
        StoreType newValue = Objects.requireNonNull(value, "trustStoreType");
        return validate(new ImmutableSslConfiguration(
                this.trustStorePath,
                newValue,
                this.keyStorePath,
                this.keyStorePassword,
                this.keyStoreType,
                this.keyStoreKeyAlias));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SslConfiguration#keyStorePath() keyStorePath} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for keyStorePath
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSslConfiguration withKeyStorePath(Path value) {
        // Null is rejected before the comparison, so this overload cannot clear the path. Use the
        // Optional overload for that.
        Path newValue = Objects.requireNonNull(value, "keyStorePath");
        if (this.keyStorePath == newValue) return this;
        return validate(new ImmutableSslConfiguration(
                this.trustStorePath,
                this.trustStoreType,
                newValue,
                this.keyStorePassword,
                this.keyStoreType,
                this.keyStoreKeyAlias));
    }

    /**
     * Copy the current immutable object by setting a present value for the optional {@link SslConfiguration#keyStorePath() keyStorePath} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for keyStorePath
     * @return A modified copy of {@code this} object
     */
    public final ImmutableSslConfiguration withKeyStorePath(Optional<? extends Path> optional) {
        // An empty Optional clears the path to null. It returns this when the path is already
        // absent.
        Path value = optional.orElse(null);
        if (this.keyStorePath == value) return this;
        return validate(new ImmutableSslConfiguration(
                this.trustStorePath,
                this.trustStoreType,
                value,
                this.keyStorePassword,
                this.keyStoreType,
                this.keyStoreKeyAlias));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SslConfiguration#keyStorePassword() keyStorePassword} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for keyStorePassword
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSslConfiguration withKeyStorePassword(String value) {
        // The comparison uses equals, so an equal password held in a different String object still
        // returns this.
        String newValue = Objects.requireNonNull(value, "keyStorePassword");
        if (Objects.equals(this.keyStorePassword, newValue)) return this;
        return validate(new ImmutableSslConfiguration(
                this.trustStorePath,
                this.trustStoreType,
                this.keyStorePath,
                newValue,
                this.keyStoreType,
                this.keyStoreKeyAlias));
    }

    /**
     * Copy the current immutable object by setting a present value for the optional {@link SslConfiguration#keyStorePassword() keyStorePassword} attribute.
     * An equality check is used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for keyStorePassword
     * @return A modified copy of {@code this} object
     */
    public final ImmutableSslConfiguration withKeyStorePassword(Optional<String> optional) {
        String value = optional.orElse(null);
        if (Objects.equals(this.keyStorePassword, value)) return this;
        return validate(new ImmutableSslConfiguration(
                this.trustStorePath,
                this.trustStoreType,
                this.keyStorePath,
                value,
                this.keyStoreType,
                this.keyStoreKeyAlias));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SslConfiguration#keyStoreType() keyStoreType} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for keyStoreType
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSslConfiguration withKeyStoreType(StoreType value) {
        if (this.keyStoreType == value) return this;
        StoreType newValue = Objects.requireNonNull(value, "keyStoreType");
        return validate(new ImmutableSslConfiguration(
                this.trustStorePath,
                this.trustStoreType,
                this.keyStorePath,
                this.keyStorePassword,
                newValue,
                this.keyStoreKeyAlias));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SslConfiguration#keyStoreKeyAlias() keyStoreKeyAlias} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for keyStoreKeyAlias
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableSslConfiguration withKeyStoreKeyAlias(String value) {
        String newValue = Objects.requireNonNull(value, "keyStoreKeyAlias");
        if (Objects.equals(this.keyStoreKeyAlias, newValue)) return this;
        return validate(new ImmutableSslConfiguration(
                this.trustStorePath,
                this.trustStoreType,
                this.keyStorePath,
                this.keyStorePassword,
                this.keyStoreType,
                newValue));
    }

    /**
     * Copy the current immutable object by setting a present value for the optional {@link SslConfiguration#keyStoreKeyAlias() keyStoreKeyAlias} attribute.
     * An equality check is used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for keyStoreKeyAlias
     * @return A modified copy of {@code this} object
     */
    public final ImmutableSslConfiguration withKeyStoreKeyAlias(Optional<String> optional) {
        String value = optional.orElse(null);
        if (Objects.equals(this.keyStoreKeyAlias, value)) return this;
        return validate(new ImmutableSslConfiguration(
                this.trustStorePath,
                this.trustStoreType,
                this.keyStorePath,
                this.keyStorePassword,
                this.keyStoreType,
                value));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableSslConfiguration} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
        // Instances are equal only to other ImmutableSslConfiguration objects. Other
        // SslConfiguration implementations never compare equal, even with the same values.
        if (this == another) return true;
        return another instanceof ImmutableSslConfiguration && equalTo((ImmutableSslConfiguration) another);
    }

    private boolean equalTo(ImmutableSslConfiguration another) {
        // Direct equals calls rely on the three fields that are never null. The nullable ones go
        // through Objects.equals.
        return trustStorePath.equals(another.trustStorePath)
                && trustStoreType.equals(another.trustStoreType)
                && Objects.equals(keyStorePath, another.keyStorePath)
                && Objects.equals(keyStorePassword, another.keyStorePassword)
                && keyStoreType.equals(another.keyStoreType)
                && Objects.equals(keyStoreKeyAlias, another.keyStoreKeyAlias);
    }

    /**
     * Computes a hash code from attributes: {@code trustStorePath}, {@code trustStoreType}, {@code keyStorePath}, {@code keyStorePassword}, {@code keyStoreType}, {@code keyStoreKeyAlias}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Each step computes h = h * 33 + fieldHash, and overflow wraps silently. For example,
        // starting at 5381 with a field hash of 0, the first step gives 177573. Field order
        // matters and must match equalTo's set of fields.
        int h = 5381;
        h += (h << 5) + trustStorePath.hashCode();
        h += (h << 5) + trustStoreType.hashCode();
        h += (h << 5) + Objects.hashCode(keyStorePath);
        h += (h << 5) + Objects.hashCode(keyStorePassword);
        h += (h << 5) + keyStoreType.hashCode();
        h += (h << 5) + Objects.hashCode(keyStoreKeyAlias);
        return h;
    }

    /**
     * Prints the immutable value {@code SslConfiguration} with attribute values.
     * The key store password is masked.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("SslConfiguration{");
        builder.append("trustStorePath=").append(trustStorePath);
        builder.append(", ");
        builder.append("trustStoreType=").append(trustStoreType);
        if (keyStorePath != null) {
            builder.append(", ");
            builder.append("keyStorePath=").append(keyStorePath);
        }
        if (keyStorePassword != null) {
            builder.append(", ");
            // The password is always masked. Only its presence shows, so printing or logging the
            // value does not expose it.
            builder.append("keyStorePassword=").append("****");
        }
        builder.append(", ");
        builder.append("keyStoreType=").append(keyStoreType);
        if (keyStoreKeyAlias != null) {
            builder.append(", ");
            builder.append("keyStoreKeyAlias=").append(keyStoreKeyAlias);
        }
        return builder.append("}").toString();
    }

    /**
     * Every construction path runs check() before the instance is returned. This covers build()
     * and every with* copy.
     */
    private static ImmutableSslConfiguration validate(ImmutableSslConfiguration instance) {
        instance.check();
        return instance;
    }

    /**
     * Creates an immutable copy of a {@link SslConfiguration} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable SslConfiguration instance
     */
    public static SslConfiguration copyOf(SslConfiguration instance) {
        // An existing immutable instance is returned as is, with no copy. Any other implementation
        // is rebuilt through its accessors, so defaults and required checks apply.
        if (instance instanceof ImmutableSslConfiguration) {
            return instance;
        }
        return new SslConfiguration.Builder()
                .from(instance)
                .build();
    }

    /**
     * Builds instances of type {@link SslConfiguration SslConfiguration}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static class Builder {
        private static final long INIT_BIT_TRUST_STORE_PATH = 0x1L;
        /**
         * One bit per required attribute. Each starts set and is cleared when its attribute is set.
         * Adding a required attribute needs a new bit, and that bit must be included in this
         * initial value.
         */
        private long initBits = INIT_BIT_TRUST_STORE_PATH;

        private Path trustStorePath;
        private StoreType trustStoreType;
        private Path keyStorePath;
        private String keyStorePassword;
        private StoreType keyStoreType;
        private String keyStoreKeyAlias;

        /**
         * Creates a builder for {@link SslConfiguration SslConfiguration} instances.
         * <pre>
         * new SslConfiguration.Builder()
         *    .trustStorePath(java.nio.file.Path) // required {@link SslConfiguration#trustStorePath() trustStorePath}
         *    .trustStoreType(com.palantir.remoting.api.config.ssl.SslConfiguration.StoreType)  // optional {@link SslConfiguration#trustStoreType() trustStoreType}
         *    .keyStorePath(java.nio.file.Path) // optional {@link SslConfiguration#keyStorePath() keyStorePath}
         *    .keyStorePassword(String) // optional {@link SslConfiguration#keyStorePassword() keyStorePassword}
         *    .keyStoreType(com.palantir.remoting.api.config.ssl.SslConfiguration.StoreType)  // optional {@link SslConfiguration#keyStoreType() keyStoreType}
         *    .keyStoreKeyAlias(String) // optional {@link SslConfiguration#keyStoreKeyAlias() keyStoreKeyAlias}
         *    .build();
         * </pre>
         */
        public Builder() {
            // Only SslConfiguration.Builder may be instantiated. Every "(SslConfiguration.Builder)
            // this" cast below depends on this check.
            if (!(this instanceof SslConfiguration.Builder)) {
                throw new UnsupportedOperationException("Use: new SslConfiguration.Builder()");
            }
        }

        /**
         * Fill a builder with attribute values from the provided {@code SslConfiguration} instance.
         * Regular attribute values will be replaced with those from the given instance.
         * Absent optional values will not replace present values.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final SslConfiguration.Builder from(SslConfiguration instance) {
            // Regular attributes are always overwritten. An instance whose trustStoreType() or
            // keyStoreType() returns null fails in the setter.
            Objects.requireNonNull(instance, "instance");
            trustStorePath(instance.trustStorePath());
            trustStoreType(instance.trustStoreType());
            Optional<Path> keyStorePathOptional = instance.keyStorePath();
            // Absent optionals are skipped, so they never erase a value already set on this
            // builder.
            if (keyStorePathOptional.isPresent()) {
                keyStorePath(keyStorePathOptional);
            }
            Optional<String> keyStorePasswordOptional = instance.keyStorePassword();
            if (keyStorePasswordOptional.isPresent()) {
                keyStorePassword(keyStorePasswordOptional);
            }
            keyStoreType(instance.keyStoreType());
            Optional<String> keyStoreKeyAliasOptional = instance.keyStoreKeyAlias();
            if (keyStoreKeyAliasOptional.isPresent()) {
                keyStoreKeyAlias(keyStoreKeyAliasOptional);
            }
            return (SslConfiguration.Builder) this;
        }

        /**
         * Initializes the value for the {@link SslConfiguration#trustStorePath() trustStorePath} attribute.
         * @param trustStorePath The value for trustStorePath 
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("trustStorePath")
        public final SslConfiguration.Builder trustStorePath(Path trustStorePath) {
            this.trustStorePath = Objects.requireNonNull(trustStorePath, "trustStorePath");
            // Setting the path again is harmless, because the bit simply stays cleared.
            initBits &= ~INIT_BIT_TRUST_STORE_PATH;
            return (SslConfiguration.Builder) this;
        }

        /**
         * Initializes the value for the {@link SslConfiguration#trustStoreType() trustStoreType} attribute.
         * @param trustStoreType The value for trustStoreType 
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("trustStoreType")
        public final SslConfiguration.Builder trustStoreType(StoreType trustStoreType) {
            this.trustStoreType = Objects.requireNonNull(trustStoreType, "trustStoreType");
            return (SslConfiguration.Builder) this;
        }

        /**
         * Initializes the value for the {@link SslConfiguration#keyStorePath() keyStorePath} attribute.
         * @param keyStorePath The value for keyStorePath 
         * @return {@code this} builder for use in a chained invocation
         */
        public final SslConfiguration.Builder keyStorePath(Path keyStorePath) {
            this.keyStorePath = Objects.requireNonNull(keyStorePath, "keyStorePath");
            return (SslConfiguration.Builder) this;
        }

        /**
         * Initializes the optional value {@link SslConfiguration#keyStorePath() keyStorePath} to keyStorePath.
         * @param keyStorePath The value for keyStorePath
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("keyStorePath")
        public final SslConfiguration.Builder keyStorePath(Optional<? extends Path> keyStorePath) {
            // The JSON property binds to this overload, so a missing or empty value leaves the
            // path as null, not an error.
            this.keyStorePath = keyStorePath.orElse(null);
            return (SslConfiguration.Builder) this;
        }

        /**
         * Initializes the value for the {@link SslConfiguration#keyStorePassword() keyStorePassword} attribute.
         * @param keyStorePassword The value for keyStorePassword 
         * @return {@code this} builder for use in a chained invocation
         */
        public final SslConfiguration.Builder keyStorePassword(String keyStorePassword) {
            this.keyStorePassword = Objects.requireNonNull(keyStorePassword, "keyStorePassword");
            return (SslConfiguration.Builder) this;
        }

        /**
         * Initializes the optional value {@link SslConfiguration#keyStorePassword() keyStorePassword} to keyStorePassword.
         * @param keyStorePassword The value for keyStorePassword
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("keyStorePassword")
        public final SslConfiguration.Builder keyStorePassword(Optional<String> keyStorePassword) {
            this.keyStorePassword = keyStorePassword.orElse(null);
            return (SslConfiguration.Builder) this;
        }

        /**
         * Initializes the value for the {@link SslConfiguration#keyStoreType() keyStoreType} attribute.
         * @param keyStoreType The value for keyStoreType 
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("keyStoreType")
        public final SslConfiguration.Builder keyStoreType(StoreType keyStoreType) {
            this.keyStoreType = Objects.requireNonNull(keyStoreType, "keyStoreType");
            return (SslConfiguration.Builder) this;
        }

        /**
         * Initializes the value for the {@link SslConfiguration#keyStoreKeyAlias() keyStoreKeyAlias} attribute.
         * @param keyStoreKeyAlias The value for keyStoreKeyAlias 
         * @return {@code this} builder for use in a chained invocation
         */
        public final SslConfiguration.Builder keyStoreKeyAlias(String keyStoreKeyAlias) {
            this.keyStoreKeyAlias = Objects.requireNonNull(keyStoreKeyAlias, "keyStoreKeyAlias");
            return (SslConfiguration.Builder) this;
        }

        /**
         * Initializes the optional value {@link SslConfiguration#keyStoreKeyAlias() keyStoreKeyAlias} to keyStoreKeyAlias.
         * @param keyStoreKeyAlias The value for keyStoreKeyAlias
         * @return {@code this} builder for use in a chained invocation
         */
        @JsonProperty("keyStoreKeyAlias")
        public final SslConfiguration.Builder keyStoreKeyAlias(Optional<String> keyStoreKeyAlias) {
            this.keyStoreKeyAlias = keyStoreKeyAlias.orElse(null);
            return (SslConfiguration.Builder) this;
        }

        /**
         * Builds a new {@link SslConfiguration SslConfiguration}.
         * @return An immutable instance of SslConfiguration
         * @throws IllegalStateException if any required attributes are missing
         */
        public SslConfiguration build() {
            // Any bit still set means a required attribute was never given. The message names each
            // missing one.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return ImmutableSslConfiguration.validate(new ImmutableSslConfiguration(this));
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            // Each required bit is checked in turn. For example, initBits of 0x1 yields
            // "[trustStorePath]".
            if ((initBits & INIT_BIT_TRUST_STORE_PATH) != 0) attributes.add("trustStorePath");
            return "Cannot build SslConfiguration, some of required attributes are not set " + attributes;
        }
    }
}
