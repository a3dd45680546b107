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
     * @param name     名前
     * @param password パスワード
     * @return ユーザ情報
     * @throws CyreraAccountException 例外
     */
    Account createAccount(
            String email,
            String name,
            String password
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
     * @param cyreraId アカウントID
     * @param clientId アクセストークンで参照するクライアント
     * @throws CyreraAccountException 例外
     */
    void connectAccountToOauthClient(
            String cyreraId,
            String clientId
    ) throws CyreraAccountException;

    /**
     * Cyrera Accountをクライアントから切り離す。
     *
     * @param cyreraId アカウントID
     * @param clientId アクセストークンで参照するクライアント
     * @throws CyreraAccountException 例外
     */
    void disconnectAccountFromOauthClient(
            String cyreraId,
            String clientId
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
     * @param operatorCyreraId 作成者のNulabアカウントID
     * @return 作成されたスペース
     * @throws CyreraAccountException 例外
     */
    Space createSpace(
            Space space,
            String operatorCyreraId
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
     * @param clientId クライアントID
     * @return 支払い状況
     * @throws CyreraAccountException 例外
     */
    PaymentStatus getPaymentStatus(
            String spaceKey,
            String clientId
    ) throws CyreraAccountException;

    /**
     * メンバーを招待する。
     *
     * @param spaceKey           スペースキー
     * @param invitation         招待の内容
     * @param operatorCyreraId   招待を行うアカウントID
     * @return 招待されたユーザ
     * @throws CyreraAccountException 例外
     */
    Collection<SpaceAccount> inviteMember(
            String spaceKey,
            SpaceInvitation invitation,
            String operatorCyreraId
    ) throws CyreraAccountException;

    /**
     * 招待をキャンセルする。
     *
     * @param spaceKey  スペースキー
     * @param targetCyreraId   招待をキャンセルするアカウントID
     * @param operatorCyreraId キャンセルを行うアカウントID
     * @throws CyreraAccountException 例外
     */
    void cancelInvitation(
            String spaceKey,
            String targetCyreraId,
            String operatorCyreraId
    ) throws CyreraAccountException;

    /**
     * 案内を送らずにメンバーを登録する。
     *
     * @param spaceKey 登録先のスペースキー
     * @param members アカウントのリスト
     * @param operatorCyreraId 登録を行うNulabアカウントID
     * @return スペースメンバーのリスト
     * @throws CyreraAccountException 例外
     */
    Collection<SpaceAccount> addMembers(
            String spaceKey,
            List<SpaceAccount> members,
            String operatorCyreraId
    ) throws CyreraAccountException;

    /**
     * 案内を送らずにグループとメンバーを登録する。
     *
     * @param spaceKey スペースキー
     * @param groups   登録するグループ
     * @param operatorCyreraId 登録を行うユーザのNulabアカウントID
     * @return グループ
     * @throws CyreraAccountException 例外
     */
    Collection<Group> addGroups(
            String spaceKey,
            List<Group> groups,
            String operatorCyreraId
    ) throws CyreraAccountException;

    /**
     * トライアルを開始する。
     *
     * @param planKey       プランキー
     * @param clientId      クライアントID
     * @param redirectUri   完了後のリダイレクト先URI
     * @param trialTermDays トライアル期間の日数（nullまたは負の値の場合は送らない）
     * @param locale        ロケール
     * @return トライアルの申し込み
     * @throws CyreraAccountException 例外
     */
    TrialApplication startTrial(
            String planKey,
            String clientId,
            String redirectUri,
            Integer trialTermDays,
            Locale locale
    ) throws CyreraAccountException;

    /**
     * ログインを行わずトライアルを開始する。
     *
     * @param planKey           プランキー
     * @param clientId          クライアントID
     * @param redirectUri       完了後のリダイレクト先URI
     * @param trialTermDays     トライアル期間の日数（nullまたは負の値の場合は送らない）
     * @param email             メールアドレス
     * @param name              名前
     * @param password          パスワード
     * @param receiveNewsletter ニュースレターの受信を希望する場合はtrue
     * @param spaceName         作成するスペースの名前
     * @param discountCode      割引コード
     * @param sendEmail         メールを送信する場合はtrue
     * @param locale            ロケール
     * @return トライアルのレスポンス
     * @throws CyreraAccountException 例外
     */
    TrialResponse startTrial(
            String planKey,
            String clientId,
            String redirectUri,
            Integer trialTermDays,
            String email,
            String name,
            String password,
            boolean receiveNewsletter,
            String spaceName,
            String discountCode,
            boolean sendEmail,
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
     * @param email             メールアドレス
     * @param name              名前
     * @param password          パスワード
     * @param clientId          クライアントID
     * @param redirectUri       完了後のリダイレクト先URI
     * @param receiveNewsletter ニュースレターの受信を希望する場合はtrue
     * @param locale            ロケール
     * @return サインアップレスポンス
     */
    SignupResponse signup(
            String email,
            String name,
            String password,
            String clientId,
            String redirectUri,
            boolean receiveNewsletter,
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
