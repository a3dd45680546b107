package jp.co.cyrera.account.client.core;

/**
 * Cyrera Account APIで発生する例外。
 */
public class CyreraAccountRuntimeException extends RuntimeException {
    /**
     * This is unchecked and not a CyreraAccountException subclass, so catch blocks for the checked
     * type never see it.
     */
    private static final long serialVersionUID = 1L;

    public CyreraAccountRuntimeException() {
    }

    public CyreraAccountRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public CyreraAccountRuntimeException(final String message) {
        super(message);
    }

    public CyreraAccountRuntimeException(final Throwable cause) {
        super(cause);
    }
}
