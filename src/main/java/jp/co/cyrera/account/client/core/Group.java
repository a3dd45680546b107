/*
 * Represents a named group and its GroupAccount members, which Jackson maps to the keys name and
 * members. Unknown keys are ignored on reading.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * グループ。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group implements Serializable {
    private static final long serialVersionUID = -5811192318054690950L;

    @JsonProperty("name")
    private String name;

    /**
     * Stays null when the JSON has no members key. The getter returns this same list, so a caller
     * who changes it changes this group.
     */
    @JsonProperty("members")
    private List<GroupAccount> members;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GroupAccount> getMembers() {
        return members;
    }

    public void setMembers(List<GroupAccount> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "Group{" +
                "name='" + name + '\'' +
                ", members=" + members +
                '}';
    }
}
