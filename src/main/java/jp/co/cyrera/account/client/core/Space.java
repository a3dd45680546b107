/*
 * Describes a space by its key, display name and member list, mapped by Jackson to key, name and
 * members. Each member is a SpaceAccount read with that class's own rules. Callers creating a
 * space set only key and name and leave members null, as Example and the tests do.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * スペース。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Space implements Serializable {
    private static final long serialVersionUID = 5220019451612021477L;

    @JsonProperty("key")
    private String key;

    @JsonProperty("name")
    private String name;

    /**
     * Null rather than empty when the JSON omits members.
     */
    @JsonProperty("members")
    private List<SpaceAccount> members;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SpaceAccount> getMembers() {
        return members;
    }

    public void setMembers(List<SpaceAccount> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "Space{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", members=" + members +
                '}';
    }
}
