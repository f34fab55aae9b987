package com.palantir.remoting.api.config.service;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.palantir.remoting.api.config.ssl.SslConfiguration;
import com.palantir.tokens.auth.BearerToken;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Immutable implementation of {@link ServicesConfigBlock}.
 * <p>
 * Instances are created through {@code new ServicesConfigBlock.Builder()}.
 */
final class ImmutableServicesConfigBlock extends ServicesConfigBlock {
  /**
   * Every attribute except services is stored as null when absent. Accessors wrap them with
   * Optional.ofNullable, and setters unwrap with orElse(null).
   */
  private final BearerToken defaultApiToken;
  private final SslConfiguration defaultSecurity;
  /**
   * This field is never null and is always unmodifiable. It holds emptyMap, singletonMap, or an
   * unmodifiable LinkedHashMap copy.
   */
  private final Map<String, PartialServiceConfiguration> services;
  private final ProxyConfiguration defaultProxyConfiguration;
  private final HumanReadableDuration defaultConnectTimeout;
  private final HumanReadableDuration defaultReadTimeout;
  private final HumanReadableDuration defaultWriteTimeout;
  private final HumanReadableDuration defaultBackoffSlotSize;
  /**
   * A boxed Boolean allows three states: absent, true and false.
   */
  private final Boolean defaultEnableGcmCipherSuites;

  /**
   * The constructor is private and stores arguments without checks. Callers must supply a services
   * map already passed through createUnmodifiableMap.
   */
  private ImmutableServicesConfigBlock(
      BearerToken defaultApiToken,
      SslConfiguration defaultSecurity,
      Map<String, PartialServiceConfiguration> services,
      ProxyConfiguration defaultProxyConfiguration,
      HumanReadableDuration defaultConnectTimeout,
      HumanReadableDuration defaultReadTimeout,
      HumanReadableDuration defaultWriteTimeout,
      HumanReadableDuration defaultBackoffSlotSize,
      Boolean defaultEnableGcmCipherSuites) {
    this.defaultApiToken = defaultApiToken;
    this.defaultSecurity = defaultSecurity;
    this.services = services;
    this.defaultProxyConfiguration = defaultProxyConfiguration;
    this.defaultConnectTimeout = defaultConnectTimeout;
    this.defaultReadTimeout = defaultReadTimeout;
    this.defaultWriteTimeout = defaultWriteTimeout;
    this.defaultBackoffSlotSize = defaultBackoffSlotSize;
    this.defaultEnableGcmCipherSuites = defaultEnableGcmCipherSuites;
  }

  /**
   * @return the default API token, if set
   */
  @Override
  @JsonProperty("apiToken")
  public Optional<BearerToken> defaultApiToken() {
    // JSON uses the name "apiToken" rather than the method name. The matching builder setter
    // carries the same name so the property round-trips.
    return Optional.ofNullable(defaultApiToken);
  }

  /**
   * @return the default security configuration for services in this config block
   */
  @Override
  @JsonProperty("security")
  public Optional<SslConfiguration> defaultSecurity() {
    return Optional.ofNullable(defaultSecurity);
  }

  /**
   * Configuration for each service.
   */
  @Override
  @JsonProperty("services")
  public Map<String, PartialServiceConfiguration> services() {
    // The returned map cannot be modified, so callers cannot change this instance through it.
    return services;
  }

  /**
   * @return the default proxy configuration, if set
   */
  @Override
  @JsonProperty("proxyConfiguration")
  public Optional<ProxyConfiguration> defaultProxyConfiguration() {
    return Optional.ofNullable(defaultProxyConfiguration);
  }

  /**
   * @return the default connect timeout, if set
   */
  @Override
  @JsonProperty("connectTimeout")
  public Optional<HumanReadableDuration> defaultConnectTimeout() {
    return Optional.ofNullable(defaultConnectTimeout);
  }

  /**
   * @return the default read timeout, if set
   */
  @Override
  @JsonProperty("readTimeout")
  public Optional<HumanReadableDuration> defaultReadTimeout() {
    return Optional.ofNullable(defaultReadTimeout);
  }

  /**
   * @return the default write timeout, if set
   */
  @Override
  @JsonProperty("writeTimeout")
  public Optional<HumanReadableDuration> defaultWriteTimeout() {
    return Optional.ofNullable(defaultWriteTimeout);
  }

  /**
   * @return the default backoff slot size used when retrying, if set
   */
  @Override
  @JsonProperty("backoffSlotSize")
  public Optional<HumanReadableDuration> defaultBackoffSlotSize() {
    return Optional.ofNullable(defaultBackoffSlotSize);
  }

  /**
   * @return whether GCM cipher suites should be enabled, if set
   */
  @Override
  @JsonProperty("enableGcmCipherSuites")
  public Optional<Boolean> defaultEnableGcmCipherSuites() {
    return Optional.ofNullable(defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with a present value for the {@code defaultApiToken()} attribute.
   * @param value the value
   * @return a modified copy
   */
  public final ImmutableServicesConfigBlock withDefaultApiToken(BearerToken value) {
    // Unlike the Optional overload, this overload cannot clear the attribute.
    BearerToken newValue = Objects.requireNonNull(value, "defaultApiToken");
    // This is reference identity, not equals(). An equal but distinct token still yields a new
    // instance. Passing null throws NullPointerException on the line above; to clear the value,
    // use the Optional overload.
    if (this.defaultApiToken == newValue) return this;
    return new ImmutableServicesConfigBlock(
        newValue,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with an optional value for the {@code defaultApiToken} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional the specified optional value
   * @return a modified copy, or {@code this} if optional value is equal to the current one
   */
  public final ImmutableServicesConfigBlock withDefaultApiToken(Optional<? extends BearerToken> optional) {
    // The wildcard type lets an Optional of a BearerToken subtype be passed in directly.
    BearerToken value = optional.orElse(null);
    // An empty Optional clears the field to null. If the field is already absent, this is returned
    // unchanged.
    if (this.defaultApiToken == value) return this;
    return new ImmutableServicesConfigBlock(
        value,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with a present value for the {@code defaultSecurity()} attribute.
   * @param value the value
   * @return a modified copy
   */
  public final ImmutableServicesConfigBlock withDefaultSecurity(SslConfiguration value) {
    SslConfiguration newValue = Objects.requireNonNull(value, "defaultSecurity");
    if (this.defaultSecurity == newValue) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        newValue,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with an optional value for the {@code defaultSecurity} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional the specified optional value
   * @return a modified copy, or {@code this} if optional value is equal to the current one
   */
  public final ImmutableServicesConfigBlock withDefaultSecurity(Optional<? extends SslConfiguration> optional) {
    SslConfiguration value = optional.orElse(null);
    if (this.defaultSecurity == value) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        value,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object by replacing the {@link ServicesConfigBlock#services() services} map with the specified map.
   * Nulls are not permitted as keys or values.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param entries The entries to be added to the services map
   * @return A modified copy of {@code this} object
   */
  public final ImmutableServicesConfigBlock withServices(Map<String, ? extends PartialServiceConfiguration> entries) {
    // this.services is always the unmodifiable copy made at construction. So this shortcut is
    // taken only when the caller passes back the very map returned by services(). An equal map
    // that is a different object is still copied.
    if (this.services == entries) return this;
    // checkNulls is true here because entries arrives from the caller unchecked. A null key or
    // value throws NullPointerException, and no new instance is created.
    Map<String, PartialServiceConfiguration> newValue = createUnmodifiableMap(true, false, entries);
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        newValue,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with a present value for the {@code defaultProxyConfiguration()} attribute.
   * @param value the value
   * @return a modified copy
   */
  public final ImmutableServicesConfigBlock withDefaultProxyConfiguration(ProxyConfiguration value) {
    ProxyConfiguration newValue = Objects.requireNonNull(value, "defaultProxyConfiguration");
    if (this.defaultProxyConfiguration == newValue) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        newValue,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with an optional value for the {@code defaultProxyConfiguration} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional the specified optional value
   * @return a modified copy, or {@code this} if optional value is equal to the current one
   */
  public final ImmutableServicesConfigBlock withDefaultProxyConfiguration(Optional<? extends ProxyConfiguration> optional) {
    ProxyConfiguration value = optional.orElse(null);
    if (this.defaultProxyConfiguration == value) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        value,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with a present value for the {@code defaultConnectTimeout()} attribute.
   * @param value the value
   * @return a modified copy
   */
  public final ImmutableServicesConfigBlock withDefaultConnectTimeout(HumanReadableDuration value) {
    HumanReadableDuration newValue = Objects.requireNonNull(value, "defaultConnectTimeout");
    if (this.defaultConnectTimeout == newValue) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        newValue,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with an optional value for the {@code defaultConnectTimeout} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional the specified optional value
   * @return a modified copy, or {@code this} if optional value is equal to the current one
   */
  public final ImmutableServicesConfigBlock withDefaultConnectTimeout(Optional<? extends HumanReadableDuration> optional) {
    HumanReadableDuration value = optional.orElse(null);
    if (this.defaultConnectTimeout == value) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        value,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with a present value for the {@code defaultReadTimeout()} attribute.
   * @param value the value
   * @return a modified copy
   */
  public final ImmutableServicesConfigBlock withDefaultReadTimeout(HumanReadableDuration value) {
    HumanReadableDuration newValue = Objects.requireNonNull(value, "defaultReadTimeout");
    if (this.defaultReadTimeout == newValue) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        newValue,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with an optional value for the {@code defaultReadTimeout} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional the specified optional value
   * @return a modified copy, or {@code this} if optional value is equal to the current one
   */
  public final ImmutableServicesConfigBlock withDefaultReadTimeout(Optional<? extends HumanReadableDuration> optional) {
    HumanReadableDuration value = optional.orElse(null);
    if (this.defaultReadTimeout == value) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        value,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with a present value for the {@code defaultWriteTimeout()} attribute.
   * @param value the value
   * @return a modified copy
   */
  public final ImmutableServicesConfigBlock withDefaultWriteTimeout(HumanReadableDuration value) {
    HumanReadableDuration newValue = Objects.requireNonNull(value, "defaultWriteTimeout");
    if (this.defaultWriteTimeout == newValue) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        newValue,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with an optional value for the {@code defaultWriteTimeout} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional the specified optional value
   * @return a modified copy, or {@code this} if optional value is equal to the current one
   */
  public final ImmutableServicesConfigBlock withDefaultWriteTimeout(Optional<? extends HumanReadableDuration> optional) {
    HumanReadableDuration value = optional.orElse(null);
    if (this.defaultWriteTimeout == value) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        value,
        this.defaultBackoffSlotSize,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with a present value for the {@code defaultBackoffSlotSize()} attribute.
   * @param value the value
   * @return a modified copy
   */
  public final ImmutableServicesConfigBlock withDefaultBackoffSlotSize(HumanReadableDuration value) {
    HumanReadableDuration newValue = Objects.requireNonNull(value, "defaultBackoffSlotSize");
    if (this.defaultBackoffSlotSize == newValue) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        newValue,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with an optional value for the {@code defaultBackoffSlotSize} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional the specified optional value
   * @return a modified copy, or {@code this} if optional value is equal to the current one
   */
  public final ImmutableServicesConfigBlock withDefaultBackoffSlotSize(Optional<? extends HumanReadableDuration> optional) {
    HumanReadableDuration value = optional.orElse(null);
    if (this.defaultBackoffSlotSize == value) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        value,
        this.defaultEnableGcmCipherSuites);
  }

  /**
   * Copy the current immutable object with a present value for the {@code defaultEnableGcmCipherSuites()} attribute.
   * @param value the value
   * @return a modified copy
   */
  public final ImmutableServicesConfigBlock withDefaultEnableGcmCipherSuites(boolean value) {
    // Autoboxes the primitive. A primitive argument can never clear the field; only the Optional
    // overload can make it absent.
    Boolean newValue = value;
    // Value equality is used for the Boolean, so passing the value already held returns this. If
    // the field is absent (null), any argument produces a copy.
    if (Objects.equals(this.defaultEnableGcmCipherSuites, newValue)) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        newValue);
  }

  /**
   * Copy the current immutable object with an optional value for the {@code defaultEnableGcmCipherSuites} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param optional the specified optional value
   * @return a modified copy, or {@code this} if optional value is equal to the current one
   */
  public final ImmutableServicesConfigBlock withDefaultEnableGcmCipherSuites(Optional<Boolean> optional) {
    // An empty Optional resets the flag to absent. This is distinct from an explicit false, which
    // both equals and toString treat as a set value.
    Boolean value = optional.orElse(null);
    if (Objects.equals(this.defaultEnableGcmCipherSuites, value)) return this;
    return new ImmutableServicesConfigBlock(
        this.defaultApiToken,
        this.defaultSecurity,
        this.services,
        this.defaultProxyConfiguration,
        this.defaultConnectTimeout,
        this.defaultReadTimeout,
        this.defaultWriteTimeout,
        this.defaultBackoffSlotSize,
        value);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableServicesConfigBlock} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    // Only another ImmutableServicesConfigBlock can be equal. Any other ServicesConfigBlock
    // implementation compares unequal, even with identical values.
    if (this == another) return true;
    return another instanceof ImmutableServicesConfigBlock
        && equalTo((ImmutableServicesConfigBlock) another);
  }

  private boolean equalTo(ImmutableServicesConfigBlock another) {
    // Nullable fields compare with Objects.equals, so two absent values count as equal. The field
    // set must match hashCode exactly.
    return Objects.equals(defaultApiToken, another.defaultApiToken)
        && Objects.equals(defaultSecurity, another.defaultSecurity)
        && services.equals(another.services)
        && Objects.equals(defaultProxyConfiguration, another.defaultProxyConfiguration)
        && Objects.equals(defaultConnectTimeout, another.defaultConnectTimeout)
        && Objects.equals(defaultReadTimeout, another.defaultReadTimeout)
        && Objects.equals(defaultWriteTimeout, another.defaultWriteTimeout)
        && Objects.equals(defaultBackoffSlotSize, another.defaultBackoffSlotSize)
        && Objects.equals(defaultEnableGcmCipherSuites, another.defaultEnableGcmCipherSuites);
  }

  /**
   * Computes a hash code from attributes: {@code defaultApiToken}, {@code defaultSecurity}, {@code services}, {@code defaultProxyConfiguration}, {@code defaultConnectTimeout}, {@code defaultReadTimeout}, {@code defaultWriteTimeout}, {@code defaultBackoffSlotSize}, {@code defaultEnableGcmCipherSuites}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // This is the 5381/33 string-hash scheme. Each step computes h = h * 33 + fieldHash, because h
    // + (h << 5) equals 33h. For example, a null token gives 5381 + 172192 + 0 = 177573 after the
    // first step. Overflow wraps silently. Fields must stay in the same set as equalTo so that
    // equal instances hash alike.
    int h = 5381;
    h += (h << 5) + Objects.hashCode(defaultApiToken);
    h += (h << 5) + Objects.hashCode(defaultSecurity);
    // services needs no null guard. Both the constructor's callers pass the result of
    // createUnmodifiableMap, which never returns null.
    h += (h << 5) + services.hashCode();
    h += (h << 5) + Objects.hashCode(defaultProxyConfiguration);
    h += (h << 5) + Objects.hashCode(defaultConnectTimeout);
    h += (h << 5) + Objects.hashCode(defaultReadTimeout);
    h += (h << 5) + Objects.hashCode(defaultWriteTimeout);
    h += (h << 5) + Objects.hashCode(defaultBackoffSlotSize);
    h += (h << 5) + Objects.hashCode(defaultEnableGcmCipherSuites);
    // The accumulated value is returned as it stands, including any negative result from overflow.
    return h;
  }

  /**
   * Prints the immutable value {@code ServicesConfigBlock} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Absent optional fields are left out of the output entirely.
    StringBuilder builder = new StringBuilder("ServicesConfigBlock{");
    if (defaultApiToken != null) {
      builder.append("defaultApiToken=").append(defaultApiToken);
    }
    if (defaultSecurity != null) {
      // 20 is the length of the prefix "ServicesConfigBlock{". A greater length means an earlier
      // field was written, so a separator is needed first.
      if (builder.length() > 20) builder.append(", ");
      builder.append("defaultSecurity=").append(defaultSecurity);
    }
    // services is always printed. Every field after it can therefore append ", " unconditionally.
    if (builder.length() > 20) builder.append(", ");
    builder.append("services=").append(services);
    // The ", " separator is safe to append here because services has always been printed before
    // this point.
    if (defaultProxyConfiguration != null) {
      builder.append(", ");
      builder.append("defaultProxyConfiguration=").append(defaultProxyConfiguration);
    }
    if (defaultConnectTimeout != null) {
      builder.append(", ");
      builder.append("defaultConnectTimeout=").append(defaultConnectTimeout);
    }
    if (defaultReadTimeout != null) {
      builder.append(", ");
      builder.append("defaultReadTimeout=").append(defaultReadTimeout);
    }
    if (defaultWriteTimeout != null) {
      builder.append(", ");
      builder.append("defaultWriteTimeout=").append(defaultWriteTimeout);
    }
    if (defaultBackoffSlotSize != null) {
      builder.append(", ");
      builder.append("defaultBackoffSlotSize=").append(defaultBackoffSlotSize);
    }
    if (defaultEnableGcmCipherSuites != null) {
      builder.append(", ");
      builder.append("defaultEnableGcmCipherSuites=").append(defaultEnableGcmCipherSuites);
    }
    return builder.append("}").toString();
  }

  /**
   * Creates an immutable copy of a {@link ServicesConfigBlock} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable ServicesConfigBlock instance
   */
  public static ServicesConfigBlock copyOf(ServicesConfigBlock instance) {
    // Instances of this class are returned as they are, not copied. Passing null fails inside
    // from() with a NullPointerException naming "instance".
    if (instance instanceof ImmutableServicesConfigBlock) {
      return instance;
    }
    // Any other implementation is rebuilt field by field through its accessors.
    return new ServicesConfigBlock.Builder()
        .from(instance)
        .build();
  }

  /**
   * Builds instances of type {@link ServicesConfigBlock ServicesConfigBlock}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static class Builder {
    private BearerToken defaultApiToken;
    private SslConfiguration defaultSecurity;
    /**
     * A LinkedHashMap keeps insertion order, so the built map iterates in the order entries were
     * put.
     */
    private Map<String, PartialServiceConfiguration> services = new LinkedHashMap<String, PartialServiceConfiguration>();
    private ProxyConfiguration defaultProxyConfiguration;
    private HumanReadableDuration defaultConnectTimeout;
    private HumanReadableDuration defaultReadTimeout;
    private HumanReadableDuration defaultWriteTimeout;
    private HumanReadableDuration defaultBackoffSlotSize;
    private Boolean defaultEnableGcmCipherSuites;

    /**
     * Only {@code ServicesConfigBlock.Builder} may be instantiated; use {@code new ServicesConfigBlock.Builder()}.
     */
    public Builder() {
      // This check throws unless the runtime class is ServicesConfigBlock.Builder or a subclass of
      // it. That is what lets every setter return this cast to ServicesConfigBlock.Builder without
      // risking a ClassCastException. It also means a bare ImmutableServicesConfigBlock.Builder
      // can never be constructed.
      if (!(this instanceof ServicesConfigBlock.Builder)) {
        throw new UnsupportedOperationException("Use: new ServicesConfigBlock.Builder()");
      }
    }

    /**
     * Fill a builder with attribute values from the provided {@code ServicesConfigBlock} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * Collection elements and entries will be added, not replaced.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder from(ServicesConfigBlock instance) {
      // Fails fast before any field of this builder is touched, so a null instance changes
      // nothing.
      Objects.requireNonNull(instance, "instance");
      // Absent optionals are skipped rather than applied. A value already set on this builder
      // survives when instance lacks it.
      Optional<BearerToken> defaultApiTokenOptional = instance.defaultApiToken();
      if (defaultApiTokenOptional.isPresent()) {
        defaultApiToken(defaultApiTokenOptional);
      }
      Optional<SslConfiguration> defaultSecurityOptional = instance.defaultSecurity();
      if (defaultSecurityOptional.isPresent()) {
        defaultSecurity(defaultSecurityOptional);
      }
      // Entries are merged into the builder's map, not substituted. A key already present is
      // overwritten by the value from instance.
      putAllServices(instance.services());
      Optional<ProxyConfiguration> defaultProxyConfigurationOptional = instance.defaultProxyConfiguration();
      if (defaultProxyConfigurationOptional.isPresent()) {
        defaultProxyConfiguration(defaultProxyConfigurationOptional);
      }
      Optional<HumanReadableDuration> defaultConnectTimeoutOptional = instance.defaultConnectTimeout();
      if (defaultConnectTimeoutOptional.isPresent()) {
        defaultConnectTimeout(defaultConnectTimeoutOptional);
      }
      Optional<HumanReadableDuration> defaultReadTimeoutOptional = instance.defaultReadTimeout();
      if (defaultReadTimeoutOptional.isPresent()) {
        defaultReadTimeout(defaultReadTimeoutOptional);
      }
      Optional<HumanReadableDuration> defaultWriteTimeoutOptional = instance.defaultWriteTimeout();
      if (defaultWriteTimeoutOptional.isPresent()) {
        defaultWriteTimeout(defaultWriteTimeoutOptional);
      }
      Optional<HumanReadableDuration> defaultBackoffSlotSizeOptional = instance.defaultBackoffSlotSize();
      if (defaultBackoffSlotSizeOptional.isPresent()) {
        defaultBackoffSlotSize(defaultBackoffSlotSizeOptional);
      }
      Optional<Boolean> defaultEnableGcmCipherSuitesOptional = instance.defaultEnableGcmCipherSuites();
      if (defaultEnableGcmCipherSuitesOptional.isPresent()) {
        defaultEnableGcmCipherSuites(defaultEnableGcmCipherSuitesOptional);
      }
      // The cast is guaranteed by the constructor's runtime type check.
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServicesConfigBlock#defaultApiToken() defaultApiToken} attribute.
     * @param defaultApiToken The value for defaultApiToken 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder defaultApiToken(BearerToken defaultApiToken) {
      // null is rejected here; use the Optional overload to unset the attribute.
      this.defaultApiToken = Objects.requireNonNull(defaultApiToken, "defaultApiToken");
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServicesConfigBlock#defaultApiToken() defaultApiToken} to defaultApiToken.
     * @param defaultApiToken The value for defaultApiToken
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("apiToken")
    public final ServicesConfigBlock.Builder defaultApiToken(Optional<? extends BearerToken> defaultApiToken) {
      // An empty Optional unsets a value set earlier, unlike from(), which leaves it in place.
      this.defaultApiToken = defaultApiToken.orElse(null);
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServicesConfigBlock#defaultSecurity() defaultSecurity} attribute.
     * @param defaultSecurity The value for defaultSecurity 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder defaultSecurity(SslConfiguration defaultSecurity) {
      this.defaultSecurity = Objects.requireNonNull(defaultSecurity, "defaultSecurity");
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServicesConfigBlock#defaultSecurity() defaultSecurity} to defaultSecurity.
     * @param defaultSecurity The value for defaultSecurity
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("security")
    public final ServicesConfigBlock.Builder defaultSecurity(Optional<? extends SslConfiguration> defaultSecurity) {
      this.defaultSecurity = defaultSecurity.orElse(null);
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Put one entry to the {@link ServicesConfigBlock#services() services} map.
     * @param key The key in the services map
     * @param value The associated value in the services map
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder putServices(String key, PartialServiceConfiguration value) {
      // Both key and value are checked before put, so a rejected pair never reaches the map.
      // Putting an existing key replaces its value and keeps its original position.
      this.services.put(
          Objects.requireNonNull(key, "services key"),
          Objects.requireNonNull(value, "services value"));
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Put one entry to the {@link ServicesConfigBlock#services() services} map. Nulls are not permitted
     * @param entry The key and value entry
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder putServices(Map.Entry<String, ? extends PartialServiceConfiguration> entry) {
      // A null entry itself throws NullPointerException on getKey, before any key or value check.
      this.services.put(
          Objects.requireNonNull(entry.getKey(), "services key"),
          Objects.requireNonNull(entry.getValue(), "services value"));
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Sets or replaces all mappings from the specified map as entries for the {@link ServicesConfigBlock#services() services} map. Nulls are not permitted
     * @param services The entries that will be used to replace the services map
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("services")
    public final ServicesConfigBlock.Builder services(Map<String, ? extends PartialServiceConfiguration> services) {
      // The map is cleared before the new entries are checked. If a null key or value appears
      // partway, the builder is left holding only the entries added before it.
      this.services.clear();
      return putAllServices(services);
    }

    /**
     * Put all mappings from the specified map as entries to {@link ServicesConfigBlock#services() services} map. Nulls are not permitted
     * @param services The entries that will be added to the services map
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder putAllServices(Map<String, ? extends PartialServiceConfiguration> services) {
      // Entries are added one at a time. A null key or value throws after earlier entries are
      // already in the builder's map. Duplicate keys take the value from services.
      for (Map.Entry<String, ? extends PartialServiceConfiguration> entry : services.entrySet()) {
        this.services.put(
            Objects.requireNonNull(entry.getKey(), "services key"),
            Objects.requireNonNull(entry.getValue(), "services value"));
      }
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServicesConfigBlock#defaultProxyConfiguration() defaultProxyConfiguration} attribute.
     * @param defaultProxyConfiguration The value for defaultProxyConfiguration 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder defaultProxyConfiguration(ProxyConfiguration defaultProxyConfiguration) {
      this.defaultProxyConfiguration = Objects.requireNonNull(defaultProxyConfiguration, "defaultProxyConfiguration");
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServicesConfigBlock#defaultProxyConfiguration() defaultProxyConfiguration} to defaultProxyConfiguration.
     * @param defaultProxyConfiguration The value for defaultProxyConfiguration
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("proxyConfiguration")
    public final ServicesConfigBlock.Builder defaultProxyConfiguration(Optional<? extends ProxyConfiguration> defaultProxyConfiguration) {
      this.defaultProxyConfiguration = defaultProxyConfiguration.orElse(null);
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServicesConfigBlock#defaultConnectTimeout() defaultConnectTimeout} attribute.
     * @param defaultConnectTimeout The value for defaultConnectTimeout 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder defaultConnectTimeout(HumanReadableDuration defaultConnectTimeout) {
      this.defaultConnectTimeout = Objects.requireNonNull(defaultConnectTimeout, "defaultConnectTimeout");
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServicesConfigBlock#defaultConnectTimeout() defaultConnectTimeout} to defaultConnectTimeout.
     * @param defaultConnectTimeout The value for defaultConnectTimeout
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("connectTimeout")
    public final ServicesConfigBlock.Builder defaultConnectTimeout(Optional<? extends HumanReadableDuration> defaultConnectTimeout) {
      this.defaultConnectTimeout = defaultConnectTimeout.orElse(null);
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServicesConfigBlock#defaultReadTimeout() defaultReadTimeout} attribute.
     * @param defaultReadTimeout The value for defaultReadTimeout 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder defaultReadTimeout(HumanReadableDuration defaultReadTimeout) {
      this.defaultReadTimeout = Objects.requireNonNull(defaultReadTimeout, "defaultReadTimeout");
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServicesConfigBlock#defaultReadTimeout() defaultReadTimeout} to defaultReadTimeout.
     * @param defaultReadTimeout The value for defaultReadTimeout
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("readTimeout")
    public final ServicesConfigBlock.Builder defaultReadTimeout(Optional<? extends HumanReadableDuration> defaultReadTimeout) {
      this.defaultReadTimeout = defaultReadTimeout.orElse(null);
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServicesConfigBlock#defaultWriteTimeout() defaultWriteTimeout} attribute.
     * @param defaultWriteTimeout The value for defaultWriteTimeout 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder defaultWriteTimeout(HumanReadableDuration defaultWriteTimeout) {
      this.defaultWriteTimeout = Objects.requireNonNull(defaultWriteTimeout, "defaultWriteTimeout");
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServicesConfigBlock#defaultWriteTimeout() defaultWriteTimeout} to defaultWriteTimeout.
     * @param defaultWriteTimeout The value for defaultWriteTimeout
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("writeTimeout")
    public final ServicesConfigBlock.Builder defaultWriteTimeout(Optional<? extends HumanReadableDuration> defaultWriteTimeout) {
      this.defaultWriteTimeout = defaultWriteTimeout.orElse(null);
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServicesConfigBlock#defaultBackoffSlotSize() defaultBackoffSlotSize} attribute.
     * @param defaultBackoffSlotSize The value for defaultBackoffSlotSize 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder defaultBackoffSlotSize(HumanReadableDuration defaultBackoffSlotSize) {
      this.defaultBackoffSlotSize = Objects.requireNonNull(defaultBackoffSlotSize, "defaultBackoffSlotSize");
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServicesConfigBlock#defaultBackoffSlotSize() defaultBackoffSlotSize} to defaultBackoffSlotSize.
     * @param defaultBackoffSlotSize The value for defaultBackoffSlotSize
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("backoffSlotSize")
    public final ServicesConfigBlock.Builder defaultBackoffSlotSize(Optional<? extends HumanReadableDuration> defaultBackoffSlotSize) {
      this.defaultBackoffSlotSize = defaultBackoffSlotSize.orElse(null);
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the value for the {@link ServicesConfigBlock#defaultEnableGcmCipherSuites() defaultEnableGcmCipherSuites} attribute.
     * @param defaultEnableGcmCipherSuites The value for defaultEnableGcmCipherSuites 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ServicesConfigBlock.Builder defaultEnableGcmCipherSuites(boolean defaultEnableGcmCipherSuites) {
      // Stored boxed, so once set the attribute counts as present even when false.
      this.defaultEnableGcmCipherSuites = defaultEnableGcmCipherSuites;
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Initializes the optional value {@link ServicesConfigBlock#defaultEnableGcmCipherSuites() defaultEnableGcmCipherSuites} to defaultEnableGcmCipherSuites.
     * @param defaultEnableGcmCipherSuites The value for defaultEnableGcmCipherSuites
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("enableGcmCipherSuites")
    public final ServicesConfigBlock.Builder defaultEnableGcmCipherSuites(Optional<Boolean> defaultEnableGcmCipherSuites) {
      // An empty Optional returns the flag to absent.
      this.defaultEnableGcmCipherSuites = defaultEnableGcmCipherSuites.orElse(null);
      return (ServicesConfigBlock.Builder) this;
    }

    /**
     * Builds a new {@link ServicesConfigBlock ServicesConfigBlock}.
     * @return An immutable instance of ServicesConfigBlock
     */
    public ServicesConfigBlock build() {
      // checkNulls is false because every builder path that fills services (putServices,
      // putAllServices, services, from) has already rejected null keys and values. The map is
      // copied, so later changes to the builder do not reach the built instance.
      return new ImmutableServicesConfigBlock(
          defaultApiToken,
          defaultSecurity,
          createUnmodifiableMap(false, false, services),
          defaultProxyConfiguration,
          defaultConnectTimeout,
          defaultReadTimeout,
          defaultWriteTimeout,
          defaultBackoffSlotSize,
          defaultEnableGcmCipherSuites);
    }
  }

  /**
   * Makes an unmodifiable copy of map. An empty input yields Collections.emptyMap() and a single
   * entry yields Collections.singletonMap. Larger maps are copied into a LinkedHashMap, so
   * iteration order follows the source map's order. With checkNulls a null key or value throws
   * NullPointerException. With skipNulls such entries are dropped instead. Both callers here pass
   * skipNulls as false.
   */
  private static <K, V> Map<K, V> createUnmodifiableMap(boolean checkNulls, boolean skipNulls, Map<? extends K, ? extends V> map) {
    // Sizes 0 and 1 are special-cased to return the compact collections without allocating a
    // LinkedHashMap.
    switch (map.size()) {
    case 0:
      return Collections.emptyMap();
    // Null checks still run for the single-entry case, so the rules match those for larger maps.
    case 1: {
      Map.Entry<? extends K, ? extends V> e = map.entrySet().iterator().next();
      K k = e.getKey();
      V v = e.getValue();
      if (checkNulls) {
        Objects.requireNonNull(k, "key");
        Objects.requireNonNull(v, "value");
      }
      // Dropping the only entry leaves nothing, so an empty map is returned.
      if (skipNulls && (k == null || v == null)) {
        return Collections.emptyMap();
      }
      return Collections.singletonMap(k, v);
    }
    // The LinkedHashMap is presized to the source size, so it is allocated once and not resized.
    default: {
      Map<K, V> linkedMap = new LinkedHashMap<>(map.size());
      // Iterating entry by entry is needed only when nulls must be checked or skipped. Otherwise a
      // bulk putAll suffices.
      if (skipNulls || checkNulls) {
        for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
          K k = e.getKey();
          V v = e.getValue();
          // skipNulls takes precedence. When both flags are set, null entries are dropped, not
          // reported.
          if (skipNulls) {
            if (k == null || v == null) continue;
          } else if (checkNulls) {
            Objects.requireNonNull(k, "key");
            Objects.requireNonNull(v, "value");
          }
          linkedMap.put(k, v);
        }
      } else {
        // No checks are made on this path. Null keys or values in the source are copied as they
        // are.
        linkedMap.putAll(map);
      }
      // The wrapper stops modification through the returned map. The LinkedHashMap is local to
      // this method and never handed out.
      return Collections.unmodifiableMap(linkedMap);
    }
    }
  }
}
