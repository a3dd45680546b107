/*
 * Lists the three photo sizes, each with the lowercase kind string that getKind returns.
 */
package jp.co.cyrera.account.client.core;

/**
 * 写真サイズの種別。
 */
public enum Photo {
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large");

    private final String kind;

    private Photo(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }
}
