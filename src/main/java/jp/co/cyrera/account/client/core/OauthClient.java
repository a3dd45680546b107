/*
 * Bundles an OAuth client's id, secret and redirect URI with the App it serves, mapped by Jackson
 * to client_id, client_secret, redirect_uri and a nested app object. The nested object follows
 * App's own annotations, and unknown keys at either level are ignored.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * OAuthクライアント。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OauthClient implements Serializable {
    private static final long serialVersionUID = -2276881540989120128L;

    @JsonProperty("client_id")
    private String clientId;

    @JsonProperty("client_secret")
    private String clientSecret;

    @JsonProperty("redirect_uri")
    private String redirectUri;

    /**
     * Holds the App instance itself, not a copy, so changing the App returned by getApp changes
     * this client's data. The test emptyFieldIsRejected relies on that when it blanks the name.
     */
    @JsonProperty("app")
    private App app;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    @Override
    public String toString() {
        return "OauthClient{" +
                "clientId='" + clientId + '\'' +
                ", clientSecret='" + clientSecret + '\'' +
                ", redirectUri='" + redirectUri + '\'' +
                ", app=" + app +
                '}';
    }
}
