/*
 * Checked base exception of the client; the not-found and bad-request exceptions extend it, and
 * each constructor passes message and cause straight to Exception.
 */
package jp.co.cyrera.account.client.core;

/**
 * Cyrera Account APIで発生するチェック例外。
 */
public class CyreraAccountException extends Exception {
    private static final long serialVersionUID = 1L;

    public CyreraAccountException() {
    }

    public CyreraAccountException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public CyreraAccountException(final String message) {
        super(message);
    }

    public CyreraAccountException(final Throwable cause) {
        super(cause);
    }
}
