/*
 * Ties an Account to a space, with a role, a flag for a pending invitation and that invitation's
 * details, under the keys role, inviting, account and invitation. Jackson builds the nested
 * Account and Invitation from their own classes and ignores unknown keys.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * スペースに所属しているアカウント。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpaceAccount implements Serializable {
    private static final long serialVersionUID = 7203847165675809427L;

    @JsonProperty("role")
    private String role;

    /**
     * A primitive, so a missing inviting key reads as false, and toString prints false rather than
     * null.
     */
    @JsonProperty("inviting")
    private boolean inviting;

    @JsonProperty("account")
    private Account account;

    @JsonProperty("invitation")
    private Invitation invitation;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isInviting() {
        return inviting;
    }

    public void setInviting(boolean inviting) {
        this.inviting = inviting;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Invitation getInvitation() {
        return invitation;
    }

    public void setInvitation(Invitation invitation) {
        this.invitation = invitation;
    }

    @Override
    public String toString() {
        return "SpaceAccount{" +
                "role='" + role + '\'' +
                ", inviting=" + inviting +
                ", account=" + account +
                ", invitation=" + invitation +
                '}';
    }
}
