/*
 * Describes an application by its name, root URL and sign-in URL, which Jackson maps to name,
 * root_url and signin_url. It also travels nested inside an OauthClient under the key app. Unknown
 * keys are ignored on reading.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * アプリケーション。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class App implements Serializable {
    private static final long serialVersionUID = 7806171390803537929L;

    @JsonProperty("name")
    private String name;

    /**
     * Only the annotation value fixes the JSON key root_url, so the field can be renamed without
     * changing the JSON.
     */
    @JsonProperty("root_url")
    private String rootUrl;

    @JsonProperty("signin_url")
    private String signinUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public String getSigninUrl() {
        return signinUrl;
    }

    public void setSigninUrl(String signinUrl) {
        this.signinUrl = signinUrl;
    }

    @Override
    public String toString() {
        return "App{" +
                "name='" + name + '\'' +
                ", rootUrl='" + rootUrl + '\'' +
                ", signinUrl='" + signinUrl + '\'' +
                '}';
    }
}
