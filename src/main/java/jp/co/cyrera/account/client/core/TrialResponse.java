/*
 * Holds the result of the startTrial variant that signs up without login: the trial application,
 * the new account, the created space and a completion URL. Each is read from its JSON key, and
 * unknown keys are ignored.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * トライアル起動の返り値。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrialResponse implements Serializable {
    private static final long serialVersionUID = -5319596966152996033L;

    /**
     * The JSON key is application, not trial_application, so changing this name would leave the
     * field null after reading.
     */
    @JsonProperty("application")
    private TrialApplication trialApplication;

    @JsonProperty("account")
    private Account account;

    /**
     * Nested objects are built by the same ObjectMapper, so Space and Account follow their own
     * annotations.
     */
    @JsonProperty("space")
    private Space space;

    @JsonProperty("completion_url")
    private String completionUrl;

    public TrialApplication getTrialApplication() {
        return trialApplication;
    }

    public void setTrialApplication(TrialApplication trialApplication) {
        this.trialApplication = trialApplication;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    public String getCompletionUrl() {
        return completionUrl;
    }

    public void setCompletionUrl(String completionUrl) {
        this.completionUrl = completionUrl;
    }

    @Override
    public String toString() {
        return "TrialResponse{" +
                "trialApplication=" + trialApplication +
                ", account=" + account +
                ", space=" + space +
                ", completionUrl='" + completionUrl + '\'' +
                '}';
    }
}
