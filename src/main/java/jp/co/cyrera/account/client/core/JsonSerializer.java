package jp.co.cyrera.account.client.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Cyrera Account JavaクライアントSDKで使用するJSONのシリアライザ。
 */
public interface JsonSerializer {
    /**
     * 入力オブジェクトをJSONにシリアライズする。
     *
     * @param o 入力オブジェクト
     * @return JSON文字列
     * @throws IOException I/Oエラーの場合に返されます
     */
    String serialize(Object o) throws IOException;

    /**
     * JSONを指定のクラスのインスタンスにデシリアライズする。
     *
     * @param content JSONの入力ストリーム
     * @param clazz   インスタンス化クラス
     * @param <T>     インスタンスの型
     * @return インスタンス
     * @throws IOException I/Oエラーの場合に返されます
     */
    <T> T deserialize(InputStream content, Class<T> clazz) throws IOException;

    /**
     * JSONの配列を指定のクラスのインスタンスのコレクションにデシリアライズする。
     *
     * @param content JSONの入力ストリーム
     * @param clazz   インスタンス化クラス
     * @param <T>     インスタンスの型
     * @return インスタンスのリスト
     * @throws IOException I/Oエラーの場合に返されます
     */
    <T> Collection<T> deserializeToCollection(InputStream content, Class<T> clazz) throws IOException;
}
