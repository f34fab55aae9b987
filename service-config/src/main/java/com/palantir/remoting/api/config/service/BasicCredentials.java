package com.palantir.remoting.api.config.service;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/** A user name and password, such as a proxy's. */
public final class BasicCredentials {
    private final String username;
    private final String password;

    /** Credentials with the given user name and password, both required. */
    @JsonCreator
    public BasicCredentials(@JsonProperty("username") String username, @JsonProperty("password") String password) {
        this.username = Objects.requireNonNull(username, "username");
        this.password = Objects.requireNonNull(password, "password");
    }

    /** The user name. */
    @JsonProperty("username")
    public String username() {
        return username;
    }

    /** The password. */
    @JsonProperty("password")
    public String password() {
        return password;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof BasicCredentials
                && username.equals(((BasicCredentials) another).username)
                && password.equals(((BasicCredentials) another).password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(username, password);
    }

    /** Prints the user name; the password is masked. */
    @Override
    public String toString() {
        return "BasicCredentials{username=" + username + ", password=****}";
    }
}
