package jp.co.cyrera.account.client.core;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Cyrera Account APIのクライアント。
 */
public interface CyreraAccountClient {
    /**
     * 接続先のNulab Account APIのアドレスを取得する。相対パスで指定する場合のベースとなる。
     *
     * @return URL
     */
    String getBaseURL();

    /**
     * isOk is the only network-style method here that declares no checked exception.
     * Implementations must therefore report trouble through the boolean result or an unchecked
     * exception such as CyreraAccountRuntimeException, and callers cannot rely on catching
     * CyreraAccountException around it. The other methods, except getBaseURL and buildPhotoURL,
     * declare CyreraAccountException, so callers must handle or rethrow it.
     */
    boolean isOk();

    /**
     * Cyrera Accountを作成する。
     *
     * @param email    メールアドレス
     * @param password パスワード
     * @param locale   ロケール
     * @return ユーザ情報
     * @throws CyreraAccountException 例外
     */
    Account createAccount(
            String email,
            String password,
            String locale
    ) throws CyreraAccountException;

    /**
     * 指定のメールアドレスのアカウントが存在するかを確認する。
     *
     * @param email メールアドレス
     * @return アカウントが存在する場合はtrue、存在しない場合はfalse
     * @throws CyreraAccountException 例外
     */
    boolean existsAccountByEmail(
            String email
    ) throws CyreraAccountException;

    /**
     * Cyrera Accountを取得する。
     *
     * @param cyreraId NulabアカウントID
     * @return アカウント
     * @throws CyreraAccountException 例外
     */
    Account getAccount(
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * Cyrera Accountをクライアントに紐付ける。
     *
     * @param clientId アクセストークンで参照するクライアント
     * @param cyreraId  NulabアカウントID
     * @throws CyreraAccountException 例外
     */
    void connectAccountToOauthClient(
            String clientId,
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * Cyrera Accountをクライアントから切り離す。
     *
     * @param clientId アクセストークンで参照するクライアント
     * @param cyreraId  NulabアカウントID
     * @throws CyreraAccountException 例外
     */
    void disconnectAccountFromOauthClient(
            String clientId,
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * Cyrera Accountに紐付いたスペース一覧を取得する。
     *
     * @param cyreraId NulabアカウントID
     * @return スペースのリスト
     * @throws CyreraAccountException 例外
     */
    Collection<Space> getSpaces(
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * クライアントを登録する。
     *
     * @param oauthClient クライアント
     * @throws CyreraAccountException 例外
     */
    void registerOauthClient(OauthClient oauthClient) throws CyreraAccountException;

    /**
     * クライアントの登録を解除する。
     *
     * @param clientId クライアントID
     * @throws CyreraAccountException 例外
     */
    void unregisterOauthClient(
            String clientId
    ) throws CyreraAccountException;

    /**
     * Cyrera Accountが紐付いたOAuthクライアント（アプリケーション）一覧を取得する。
     *
     * @param cyreraId NulabアカウントID
     * @return アプリケーションのリスト。
     * @throws CyreraAccountException 例外
     */
    Collection<App> getConnectedApps(
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * 指定のNulabアカウントに対するLaunchbox用のトークンを取得する。
     *
     * @param cyreraId NulabアカウントID
     * @return トークン
     * @throws CyreraAccountException 例外
     */
    LaunchboxToken getLaunchboxToken(
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * 写真取得のためのURLを組み立てる。
     *
     * @param cyreraId NulabアカウントID
     * @param photo   取得する写真のサイズ
     * @return URL
     */
    String buildPhotoURL(
            String cyreraId,
            Photo photo
    );

    /**
     * スペースを作成する。
     *
     * @param space   作成するスペース
     * @param cyreraId 作成者のNulabアカウントID
     * @return 作成されたスペース
     * @throws CyreraAccountException 例外
     */
    Space createSpace(
            Space space,
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * スペースを取得する。
     *
     * @param spaceKey スペースキー
     * @return スペース
     * @throws CyreraAccountException 例外
     */
    Space getSpace(
            String spaceKey
    ) throws CyreraAccountException;

    /**
     * スペースの支払い状況を取得する。
     *
     * @param spaceKey スペースキー
     * @param cyreraId  NulabアカウントID
     * @return 支払い状況
     * @throws CyreraAccountException 例外
     */
    PaymentStatus getPaymentStatus(
            String spaceKey,
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * メンバーを招待する。
     *
     * @param spaceKey           スペースキー
     * @param spaceInvitation    招待の内容
     * @param invitationCyreraIds NulabアカウントID
     * @return 招待されたユーザ
     * @throws CyreraAccountException 例外
     */
    Collection<SpaceAccount> inviteMember(
            String spaceKey,
            SpaceInvitation spaceInvitation,
            String invitationCyreraIds
    ) throws CyreraAccountException;

    /**
     * 招待をキャンセルする。
     *
     * @param spaceKey  スペースキー
     * @param cyreraId   スペースのメンバー
     * @param cyreraIds  キャンセルするNulabアカウントID群
     * @throws CyreraAccountException 例外
     */
    void cancelInvitation(
            String spaceKey,
            String cyreraId,
            String cyreraIds
    ) throws CyreraAccountException;

    /**
     * 案内を送らずにメンバーを登録する。
     *
     * @param spaceKey 登録先のスペースキー
     * @param accounts アカウントのリスト
     * @param cyreraId  登録を行うNulabアカウントID
     * @return スペースメンバーのリスト
     * @throws CyreraAccountException 例外
     */
    Collection<SpaceAccount> addMembers(
            String spaceKey,
            List<SpaceAccount> accounts,
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * 案内を送らずにグループとメンバーを登録する。
     *
     * @param spaceKey スペースキー
     * @param groups   登録するグループ
     * @param cyreraId  登録を行うユーザのNulabアカウントID
     * @return グループ
     * @throws CyreraAccountException 例外
     */
    Collection<Group> addGroups(
            String spaceKey,
            List<Group> groups,
            String cyreraId
    ) throws CyreraAccountException;

    /**
     * トライアルを開始する。
     *
     * @param spaceKey         スペースキー
     * @param planId           プランID
     * @param cyreraId          NulabアカウントID
     * @param requiredQuantity 利用開始時に確保したいユーザ数
     * @param locale           ロケール
     * @return トライアルの申し込み
     * @throws CyreraAccountException 例外
     */
    TrialApplication startTrial(
            String spaceKey,
            String planId,
            String cyreraId,
            Integer requiredQuantity,
            Locale locale
    ) throws CyreraAccountException;

    /**
     * ログインを行わずトライアルを開始する。
     *
     * @param spaceKey         スペースキー
     * @param planId           プランID
     * @param name             名前
     * @param requiredQuantity 利用開始時に確保したいユーザ数
     * @param firstName        名
     * @param lastName         姓
     * @param email            メールアドレス
     * @param snsAgreed        同意状態
     * @param password         パスワード
     * @param timezone         タイムゾーン
     * @param pcAgreed         同意状態
     * @param locale           ロケール
     * @return トライアルのレスポンス
     * @throws CyreraAccountException 例外
     */
    TrialResponse startTrial(
            String spaceKey,
            String planId,
            String name,
            Integer requiredQuantity,
            String firstName,
            String lastName,
            String email,
            boolean snsAgreed,
            String password,
            String timezone,
            boolean pcAgreed,
            Locale locale
    ) throws CyreraAccountException;

    /**
     * サインイン処理を行う。
     *
     * @param email    メールアドレス
     * @param password パスワード
     * @return アクセストークン
     */
    String signin(
            String email,
            String password
    ) throws CyreraAccountException;

    /**
     * サインアップを行う。
     *
     * @param externalContinuationKey continuation key
     * @param email                   メールアドレス
     * @param token                   電子メールの認証トークン
     * @param password                パスワード
     * @param timezone                タイムゾーン
     * @param agreedTermsOfUse         利用規約の同意状態
     * @param locale                  ロケール
     * @return サインアップレスポンス
     */
    SignupResponse signup(
            String externalContinuationKey,
            String email,
            String token,
            String password,
            String timezone,
            boolean agreedTermsOfUse,
            Locale locale
    ) throws CyreraAccountException;

    /**
     * メールアドレス向けにパスワードリマインダを送信する。
     *
     * @param email   メールアドレス
     */
    void sendPasswordReminder(
            String email
    ) throws CyreraAccountException;
}
