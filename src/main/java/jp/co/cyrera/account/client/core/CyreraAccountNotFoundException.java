package jp.co.cyrera.account.client.core;

/**
 * Cyrera Account APIで発生する例外。
 * 指定の値に対応するNulabアカウントが見つからない場合に使う。
 */
public class CyreraAccountNotFoundException extends CyreraAccountException {
    /**
     * This is a checked subclass, so a catch of CyreraAccountException also catches it. Catch this
     * type first to tell "not found" apart.
     */
    private static final long serialVersionUID = 1L;

    public CyreraAccountNotFoundException() {
    }

    public CyreraAccountNotFoundException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public CyreraAccountNotFoundException(final String message) {
        super(message);
    }

    public CyreraAccountNotFoundException(final Throwable cause) {
        super(cause);
    }
}
