/*
 * Describes an invitation as read from JSON: who was invited, when it expires, the URL for joining
 * the space, and the registered account id. Each field is bound by its @JsonProperty name, and
 * unknown properties are ignored.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * 招待。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Invitation implements Serializable {
    private static final long serialVersionUID = -4324080482725239680L;

    @JsonProperty("cyrera_id")
    private String cyreraId;

    /**
     * Being an object type, this stays null when the JSON has no expire key.
     */
    @JsonProperty("expire")
    private Date expire;

    @JsonProperty("space_join_url")
    private String spaceJoinUrl;

    @JsonProperty("registered_cyrera_id")
    private String registeredCyreraId;

    public String getCyreraId() {
        return cyreraId;
    }

    public void setCyreraId(String cyreraId) {
        this.cyreraId = cyreraId;
    }

    public Date getExpire() {
        return expire;
    }

    public void setExpire(Date expire) {
        this.expire = expire;
    }

    public String getSpaceJoinUrl() {
        return spaceJoinUrl;
    }

    public void setSpaceJoinUrl(String spaceJoinUrl) {
        this.spaceJoinUrl = spaceJoinUrl;
    }

    public String getRegisteredCyreraId() {
        return registeredCyreraId;
    }

    public void setRegisteredCyreraId(String registeredCyreraId) {
        this.registeredCyreraId = registeredCyreraId;
    }

    /**
     * String fields are wrapped in quotes, so a null prints as 'null' and an empty value stays
     * visible.
     */
    @Override
    public String toString() {
        return "Invitation{" +
                "cyreraId='" + cyreraId + '\'' +
                ", expire=" + expire +
                ", spaceJoinUrl='" + spaceJoinUrl + '\'' +
                ", registeredCyreraId='" + registeredCyreraId + '\'' +
                '}';
    }
}
