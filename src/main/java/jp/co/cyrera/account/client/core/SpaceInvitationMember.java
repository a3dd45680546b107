/*
 * Names one person to invite by email, with the role they are to get, mapped by Jackson to email
 * and role. Both setters store any string, including null, as given.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 招待するメンバー。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpaceInvitationMember implements Serializable {
    private static final long serialVersionUID = 7555646458917652397L;

    @JsonProperty("email")
    private String email;

    @JsonProperty("role")
    private String role;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "SpaceInvitationMember{" +
                "email='" + email + '\'' +
                ", role='" + role + '\'' +
                '}';
    }
}
