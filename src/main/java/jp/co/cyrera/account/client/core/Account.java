/*
 * Carries an account's id, email and name between JSON and Java, with Jackson mapping the keys
 * cyrera_id, email and name onto the fields. Keys that are not declared here are ignored on
 * reading.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Cyrera Account APIのアカウント。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Account implements Serializable {
    private static final long serialVersionUID = 1180646987738534418L;

    /**
     * A request may name an account by this id alone, with email and name left null, as the test
     * helper onlyId builds it.
     */
    @JsonProperty("cyrera_id")
    private String cyreraId;

    @JsonProperty("email")
    private String email;

    @JsonProperty("name")
    private String name;

    public String getCyreraId() {
        return cyreraId;
    }

    public void setCyreraId(String cyreraId) {
        this.cyreraId = cyreraId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Account{" +
                "cyreraId='" + cyreraId + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
