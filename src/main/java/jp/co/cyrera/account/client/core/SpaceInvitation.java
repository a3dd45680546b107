/*
 * Wraps the list of people to invite to a space, sent under the JSON key members. The setter
 * stores the caller's list as given.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * スペースへの招待の内容。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpaceInvitation implements Serializable {
    private static final long serialVersionUID = -906629343526223572L;

    @JsonProperty("members")
    private List<SpaceInvitationMember> members;

    public List<SpaceInvitationMember> getMembers() {
        return members;
    }

    public void setMembers(List<SpaceInvitationMember> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "SpaceInvitation{" +
                "members=" + members +
                '}';
    }
}
