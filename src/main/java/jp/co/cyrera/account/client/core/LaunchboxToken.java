/*
 * Wraps one token string that Jackson reads from and writes to the key token, ignoring any other
 * keys in the object.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Launchbox用のトークン。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LaunchboxToken implements Serializable {
    private static final long serialVersionUID = -8645729591982987643L;

    @JsonProperty("token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "LaunchboxToken{" +
                "token='" + token + '\'' +
                '}';
    }
}
