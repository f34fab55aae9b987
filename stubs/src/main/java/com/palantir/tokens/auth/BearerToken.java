/*
 * Stand-in for the token library's BearerToken, which this project may not use: only the members
 * this project calls, written from those callers. An API token held as its text.
 */
package com.palantir.tokens.auth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/** An API token, read and written as its plain text. */
public final class BearerToken {
    private final String token;

    private BearerToken(String token) {
        this.token = token;
    }

    /** The token with the given text. */
    @JsonCreator
    public static BearerToken valueOf(String token) {
        return new BearerToken(Objects.requireNonNull(token, "token"));
    }

    /** The token's text. */
    @JsonValue
    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BearerToken && token.equals(((BearerToken) other).token);
    }

    @Override
    public int hashCode() {
        return token.hashCode();
    }

    /** Masked as {@code ****}, so that printing a config block does not expose the token. */
    @Override
    public String toString() {
        return "****";
    }
}
