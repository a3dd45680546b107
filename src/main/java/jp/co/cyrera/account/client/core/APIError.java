/*
 * Holds the single message of an API error as Jackson maps it from the JSON key message. Any other
 * keys in the object are skipped on reading instead of failing it.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * APIのエラー。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class APIError implements Serializable {
    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 229546703727773797L;

    @JsonProperty("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "APIError{" +
                "message='" + message + '\'' +
                '}';
    }
}
