/*
 * Holds the result returned by the client's signup method: the created account and a completion
 * URL. They are read from the JSON keys account and completion_url, and other keys are ignored.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * サインアップの返り値。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignupResponse implements Serializable {
    private static final long serialVersionUID = 8054968359247970906L;

    @JsonProperty("account")
    private Account account;

    /**
     * Stays null when the response carries no completion_url key.
     */
    @JsonProperty("completion_url")
    private String completionUrl;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getCompletionUrl() {
        return completionUrl;
    }

    public void setCompletionUrl(String completionUrl) {
        this.completionUrl = completionUrl;
    }

    /**
     * Quotes the URL so that a null value prints as 'null'.
     */
    @Override
    public String toString() {
        return "SignupResponse{" +
                "account=" + account +
                ", completionUrl='" + completionUrl + '\'' +
                '}';
    }
}
