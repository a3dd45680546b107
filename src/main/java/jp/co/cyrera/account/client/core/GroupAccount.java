/*
 * Holds one account's membership in a group as Jackson reads it from JSON: role, invitation state,
 * timestamps, the account and the invitation. Each field is bound by its @JsonProperty name, so
 * snake_case keys such as invitation_cyrera_id fill camelCase fields. Unknown JSON properties are
 * skipped, so extra server fields do not make deserialization fail.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Cyrera Account APIでグループに所属しているアカウント。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupAccount implements Serializable {
    private static final long serialVersionUID = 8470983102665118598L;

    @JsonProperty("role")
    private String role;

    /**
     * 招待された人のNulabアカウントID。
     */
    @JsonProperty("invitation_cyrera_id")
    private String invitationCyreraId;

    /**
     * 招待中である場合はtrueとなる。
     */
    @JsonProperty("inviting")
    private boolean inviting;

    /**
     * The ObjectMapper given to the serializer decides which JSON date forms are accepted here and
     * for updated.
     */
    @JsonProperty("created")
    private Date created;

    @JsonProperty("updated")
    private Date updated;

    /**
     * Nulabアカウントの内容。
     */
    @JsonProperty("account")
    private Account account;

    /**
     * 招待の内容。
     */
    @JsonProperty("invitation")
    private Invitation invitation;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getInvitationCyreraId() {
        return invitationCyreraId;
    }

    public void setInvitationCyreraId(String invitationCyreraId) {
        this.invitationCyreraId = invitationCyreraId;
    }

    /**
     * Because this is a primitive, a response without the inviting key leaves it false, not null.
     */
    public boolean isInviting() {
        return inviting;
    }

    public void setInviting(boolean inviting) {
        this.inviting = inviting;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Lists every field except invitation, and prints the nested account through Account's own
     * toString.
     */
    @Override
    public String toString() {
        return "GroupAccount{" +
                "role='" + role + '\'' +
                ", invitationCyreraId='" + invitationCyreraId + '\'' +
                ", inviting=" + inviting +
                ", created=" + created +
                ", updated=" + updated +
                ", account=" + account +
                '}';
    }
}
