/*
 * Carries one status string from the key status. The tests expect values such as unpaid and trial,
 * but the class accepts any string.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 支払い状況。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentStatus implements Serializable {
    private static final long serialVersionUID = 742150091673497082L;

    @JsonProperty("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PaymentStatus{" +
                "status='" + status + '\'' +
                '}';
    }
}
