/*
 * Reports a bad request either from one message or from a collection of APIError values, whose
 * messages are joined with commas to form the exception message.
 */
package jp.co.cyrera.account.client.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Cyrera Account APIの不正なリクエストに対するチェック例外。
 */
public class CyreraAccountBadRequestException extends CyreraAccountException {
    private static final long serialVersionUID = 760938206501263161L;
    final private Collection<APIError> errors;

    public CyreraAccountBadRequestException(final String message) {
        super(message);
        // The message-only form still gives getErrors a non-null, empty list.
        errors = Collections.emptyList();
    }

    public CyreraAccountBadRequestException(final Collection<APIError> errors) {
        super(extractMessages(errors));
        this.errors = errors;
    }

    /**
     * エラーを取得する。
     * @return エラー
     */
    public Collection<APIError> getErrors() {
        return errors;
    }

    /**
     * Errors with messages "a" and "b" give "a,b".
     */
    private static String extractMessages(Collection<APIError> errors) {
        List<String> messages = new ArrayList<String>();
        for (APIError error : errors) {
            messages.add(error.getMessage());
        }
        return StringUtils.join(messages, ",");
    }
}
