/*
 * Records a trial application: its id, the plan key, the OAuth client id and the trial length in
 * days, mapped by Jackson to id, plan_key, client_id and trial_term_days. The test
 * startTrialForAClient gets one back from startTrial and checks that the plan, client and days
 * match what it passed in.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * トライアルの申し込み。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrialApplication implements Serializable {
    private static final long serialVersionUID = -1805737807622260695L;

    @JsonProperty("id")
    private String id;

    @JsonProperty("plan_key")
    private String planKey;

    @JsonProperty("client_id")
    private String clientId;

    /**
     * Boxed, so a missing or null trial_term_days stays null instead of becoming 0. The test
     * trialRulesAndErrors expects null back after asking for -1 days.
     */
    @JsonProperty("trial_term_days")
    private Integer trialTermDays;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanKey() {
        return planKey;
    }

    public void setPlanKey(String planKey) {
        this.planKey = planKey;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getTrialTermDays() {
        return trialTermDays;
    }

    public void setTrialTermDays(Integer trialTermDays) {
        this.trialTermDays = trialTermDays;
    }

    @Override
    public String toString() {
        return "TrialApplication{" +
                "id='" + id + '\'' +
                ", planKey='" + planKey + '\'' +
                ", clientId='" + clientId + '\'' +
                ", trialTermDays=" + trialTermDays +
                '}';
    }
}
