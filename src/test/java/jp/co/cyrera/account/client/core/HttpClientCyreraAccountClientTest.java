/*
 * Checks HttpClientCyreraAccountClient end to end against a fresh AccountServerStub in every test.
 * startServer starts the server and joins a client through Example.join, and stopServer stops it,
 * so no accounts, spaces or OAuth clients carry over from one test to the next. Helpers register
 * an OAuth client, create a space with a given operator and reduce an account to its id. The tests
 * drive the client's public calls and check both the returned model objects and what a later read
 * or the server's own record shows.
 */
package jp.co.cyrera.account.client.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import jp.co.cyrera.account.stub.AccountServerStub;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HttpClientCyreraAccountClientTest {
    private AccountServerStub server;
    private CyreraAccountClient client;

    @BeforeEach
    void startServer() throws Exception {
        server = new AccountServerStub();
        client = Example.join(server.start());
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * Registers a client whose App is named "App " plus the id, with fixed URLs, and returns the
     * very object sent, so a test can change it and register again.
     */
    private OauthClient register(String clientId) throws CyreraAccountException {
        App app = new App();
        app.setName("App " + clientId);
        app.setRootUrl("https://app.example/");
        app.setSigninUrl("https://app.example/signin");
        OauthClient oauthClient = new OauthClient();
        oauthClient.setClientId(clientId);
        oauthClient.setClientSecret("secret");
        oauthClient.setRedirectUri("https://app.example/callback");
        oauthClient.setApp(app);
        client.registerOauthClient(oauthClient);
        return oauthClient;
    }

    /**
     * Creates a space named "Space " plus the key, made by the operator, who becomes its admin as
     * createAndGetSpace checks.
     */
    private Space createSpace(String key, Account operator) throws CyreraAccountException {
        Space space = new Space();
        space.setKey(key);
        space.setName("Space " + key);
        return client.createSpace(space, operator.getCyreraId());
    }

    /** The account as a request names it: by its id alone. */
    private static Account onlyId(Account account) {
        Account byId = new Account();
        byId.setCyreraId(account.getCyreraId());
        return byId;
    }

    @Test
    void statusCheck() {
        assertTrue(client.isOk());
    }

    @Test
    void createAccount() throws Exception {
        Account account = client.createAccount("alice@example.com", "Alice", "pass1");
        assertEquals("alice@example.com", account.getEmail());
        assertEquals("Alice", account.getName());
        assertNotNull(account.getCyreraId());
        // Signing in with the password just given shows that the password was stored with the
        // account.
        assertNotNull(client.signin("alice@example.com", "pass1"));
    }

    @Test
    void existsAccountByEmail() throws Exception {
        // An email containing a space checks that the lookup by email survives the trip through
        // the query string unchanged.
        client.createAccount("a b@example.com", "AB", null);
        assertTrue(client.existsAccountByEmail("a b@example.com"));
    }

    @Test
    void getAccount() throws Exception {
        Account created = client.createAccount("alice@example.com", "Alice", null);
        Account read = client.getAccount(created.getCyreraId());
        assertEquals(created.getCyreraId(), read.getCyreraId());
        assertEquals("Alice", read.getName());
    }

    @Test
    void connectAndDisconnectOauthClient() throws Exception {
        register("c1");
        Account account = client.createAccount("alice@example.com", "Alice", null);
        client.connectAccountToOauthClient(account.getCyreraId(), "c1");
        // The account should now list exactly one app, the one register built for c1, with its
        // name and sign-in URL.
        Collection<App> apps = client.getConnectedApps(account.getCyreraId());
        assertEquals(1, apps.size());
        assertEquals("App c1", apps.iterator().next().getName());
        assertEquals("https://app.example/signin", apps.iterator().next().getSigninUrl());

        client.disconnectAccountFromOauthClient(account.getCyreraId(), "c1");
        // After disconnecting, the list of connected apps is expected to be empty rather than an
        // error.
        assertTrue(client.getConnectedApps(account.getCyreraId()).isEmpty());
    }

    @Test
    void spacesOfAnAccount() throws Exception {
        Account account = client.createAccount("alice@example.com", "Alice", null);
        createSpace("s1", account);
        Collection<Space> spaces = client.getSpaces(account.getCyreraId());
        assertEquals(1, spaces.size());
        assertEquals("Space s1", spaces.iterator().next().getName());
    }

    @Test
    void registerAndUnregisterOauthClient() throws Exception {
        register("c1");
        Account account = client.createAccount("alice@example.com", "Alice", null);
        client.connectAccountToOauthClient(account.getCyreraId(), "c1");

        // Unregistering the client also removes the account's connection to it.
        client.unregisterOauthClient("c1");
        assertTrue(client.getConnectedApps(account.getCyreraId()).isEmpty());
        // Connecting to an id that is no longer registered is expected to raise
        // CyreraAccountNotFoundException.
        assertThrows(CyreraAccountNotFoundException.class, () -> client.connectAccountToOauthClient(account.getCyreraId(), "c1"));
    }

    @Test
    void launchboxToken() throws Exception {
        Account account = client.createAccount("alice@example.com", "Alice", null);
        LaunchboxToken token = client.getLaunchboxToken(account.getCyreraId());
        assertFalse(token.getToken().isEmpty());
    }

    @Test
    void photoURL() {
        assertEquals(server.getBaseURL() + "account/abc/photo/large", client.buildPhotoURL("abc", Photo.LARGE));
    }

    @Test
    void createAndGetSpace() throws Exception {
        Account account = client.createAccount("alice@example.com", "Alice", null);
        Space created = createSpace("s1", account);
        // The creator is the first member of the new space, with the role admin.
        assertEquals("admin", created.getMembers().get(0).getRole());

        Space read = client.getSpace("s1");
        assertEquals("Space s1", read.getName());
        assertEquals(account.getCyreraId(), read.getMembers().get(0).getAccount().getCyreraId());
    }

    @Test
    void paymentStatus() throws Exception {
        register("c1");
        createSpace("s1", client.createAccount("alice@example.com", "Alice", null));
        // A space made with createSpace reads as unpaid for client c1.
        assertEquals("unpaid", client.getPaymentStatus("s1", "c1").getStatus());

        TrialResponse trial = client.startTrial("plan", "c1", null, null, "bob@example.com", "Bob", "pass1", false, "Trial", null, false, null);
        assertEquals("trial", client.getPaymentStatus(trial.getSpace().getKey(), "c1").getStatus());
    }

    @Test
    void inviteAndCancelInvitation() throws Exception {
        Account operator = client.createAccount("alice@example.com", "Alice", null);
        createSpace("s1", operator);
        SpaceInvitationMember wanted = new SpaceInvitationMember();
        wanted.setEmail("bob@example.com");
        wanted.setRole("member");
        SpaceInvitation invitation = new SpaceInvitation();
        invitation.setMembers(Collections.singletonList(wanted));

        SpaceAccount invited = client.inviteMember("s1", invitation, operator.getCyreraId()).iterator().next();
        assertTrue(invited.isInviting());
        assertEquals("bob@example.com", invited.getAccount().getEmail());
        assertEquals(invited.getAccount().getCyreraId(), invited.getInvitation().getCyreraId());
        assertTrue(invited.getInvitation().getExpire().getTime() > System.currentTimeMillis());
        // Pending invitees count as space members, so the creator plus Bob gives 2.
        assertEquals(2, client.getSpace("s1").getMembers().size());

        // Cancelling removes the pending member, so the count drops back to 1. A second cancel of
        // the same invitation finds nothing and raises CyreraAccountNotFoundException.
        client.cancelInvitation("s1", invited.getAccount().getCyreraId(), operator.getCyreraId());
        assertEquals(1, client.getSpace("s1").getMembers().size());
        assertThrows(CyreraAccountNotFoundException.class,
                () -> client.cancelInvitation("s1", invited.getAccount().getCyreraId(), operator.getCyreraId()));
    }

    @Test
    void addMembers() throws Exception {
        Account operator = client.createAccount("alice@example.com", "Alice", null);
        Account bob = client.createAccount("bob@example.com", "Bob", null);
        createSpace("s1", operator);
        SpaceAccount member = new SpaceAccount();
        member.setRole("member");
        // Only Bob's id is sent, yet the reply is expected to hold his full account, including the
        // name Bob.
        member.setAccount(onlyId(bob));

        Collection<SpaceAccount> added = client.addMembers("s1", Collections.singletonList(member), operator.getCyreraId());
        assertEquals("Bob", added.iterator().next().getAccount().getName());
        // Bob's own list of spaces now starts with s1.
        assertEquals("s1", client.getSpaces(bob.getCyreraId()).iterator().next().getKey());
    }

    @Test
    void addGroups() throws Exception {
        Account operator = client.createAccount("alice@example.com", "Alice", null);
        Account bob = client.createAccount("bob@example.com", "Bob", null);
        createSpace("s1", operator);
        GroupAccount groupMember = new GroupAccount();
        groupMember.setRole("member");
        groupMember.setAccount(onlyId(bob));
        Group group = new Group();
        group.setName("Team");
        group.setMembers(Collections.singletonList(groupMember));

        // As with members, the group member is sent by id only. The reply carries Bob's email and
        // a created time set by the server.
        Group added = client.addGroups("s1", Collections.singletonList(group), operator.getCyreraId()).iterator().next();
        assertEquals("Team", added.getName());
        assertEquals("bob@example.com", added.getMembers().get(0).getAccount().getEmail());
        assertNotNull(added.getMembers().get(0).getCreated());
    }

    @Test
    void startTrialForAClient() throws Exception {
        register("c1");
        // This shorter overload records a trial for c1 without creating an account or space. The
        // plan, the client and the 14 days come back in the TrialApplication.
        TrialApplication application = client.startTrial("plan", "c1", "https://app.example/done", 14, Locale.JAPAN);
        assertEquals("plan", application.getPlanKey());
        assertEquals("c1", application.getClientId());
        assertEquals(Integer.valueOf(14), application.getTrialTermDays());
    }

    @Test
    void startTrialWithANewAccount() throws Exception {
        register("c1");
        // Giving an email makes the server create Bob's account and a space named Bob's space with
        // Bob as its admin.
        TrialResponse trial = client.startTrial("plan", "c1", "https://app.example/done", 30,
                "bob@example.com", "Bob", "pass1", true, "Bob's space", "CODE", false, Locale.JAPAN);
        assertEquals("bob@example.com", trial.getAccount().getEmail());
        assertEquals("Bob's space", trial.getSpace().getName());
        assertEquals("admin", trial.getSpace().getMembers().get(0).getRole());
        // The completion URL is the redirect URI with ?application= and the new application's id
        // appended.
        assertEquals("https://app.example/done?application=" + trial.getTrialApplication().getId(), trial.getCompletionUrl());
        assertNotNull(client.signin("bob@example.com", "pass1"));
    }

    @Test
    void signin() throws Exception {
        client.createAccount("alice@example.com", "Alice", "pass1");
        String token = client.signin("alice@example.com", "pass1");
        assertFalse(token.isEmpty());
    }

    @Test
    void signup() throws Exception {
        // No OAuth client is registered in this test, yet signup with the client id c1 is expected
        // to succeed.
        SignupResponse response = client.signup("bob@example.com", "Bob", "pass1", "c1", "https://app.example/done", true, Locale.JAPAN);
        assertEquals("Bob", response.getAccount().getName());
        // The completion URL is the redirect URI with ?cyrera_id= and the new account's id
        // appended.
        assertEquals("https://app.example/done?cyrera_id=" + response.getAccount().getCyreraId(), response.getCompletionUrl());
        assertTrue(client.existsAccountByEmail("bob@example.com"));
    }

    @Test
    void passwordReminder() throws Exception {
        client.createAccount("alice@example.com", "Alice", null);
        client.sendPasswordReminder("alice@example.com");
        // The server records the email of each reminder, so this single call leaves exactly that
        // email in its list.
        assertEquals(Collections.singletonList("alice@example.com"), server.getReminders());
    }

    @Test
    void absentThingsAndIllegalIds() throws Exception {
        AccountServerStub stopped = new AccountServerStub();
        // Stopping the server right after start leaves a base URL where nothing is listening, so
        // isOk is expected to give false rather than throw.
        CyreraAccountClient deadClient = Example.join(stopped.start());
        stopped.stop();
        assertFalse(deadClient.isOk());
        // Rejected before any request: a request to the stopped server would fail otherwise.
        assertThrows(IllegalArgumentException.class, () -> deadClient.getAccount("a/b"));

        // A missing email gives false, while a missing id raises CyreraAccountNotFoundException.
        assertFalse(client.existsAccountByEmail("nobody@example.com"));
        assertThrows(CyreraAccountNotFoundException.class, () -> client.getAccount("unknown1"));
    }

    @Test
    void takenEmailIsRefusedWithTheServersMessage() throws Exception {
        client.createAccount("alice@example.com", "Alice", null);
        CyreraAccountBadRequestException created = assertThrows(CyreraAccountBadRequestException.class,
                () -> client.createAccount("alice@example.com", "Other", null));
        // The server's error text becomes the exception's message, and createAccount and signup
        // are both expected to give the same text.
        assertEquals("email is already taken: alice@example.com", created.getMessage());

        CyreraAccountBadRequestException signedUp = assertThrows(CyreraAccountBadRequestException.class,
                () -> client.signup("alice@example.com", "Other", "pass1", null, null, false, null));
        assertEquals("email is already taken: alice@example.com", signedUp.getMessage());
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        client.createAccount("alice@example.com", "Alice", "pass1");
        // A wrong password is expected to raise CyreraAccountBadRequestException, not to return an
        // empty token.
        assertThrows(CyreraAccountBadRequestException.class, () -> client.signin("alice@example.com", "wrong"));
    }

    @Test
    void trialRulesAndErrors() throws Exception {
        // An unregistered client id is refused, and the server's text unknown client: unknown
        // becomes the message.
        CyreraAccountBadRequestException refused = assertThrows(CyreraAccountBadRequestException.class,
                () -> client.startTrial("plan", "unknown", null, 14, null));
        assertEquals("unknown client: unknown", refused.getMessage());

        register("c1");
        // Asking for -1 days is expected to give a TrialApplication whose trialTermDays is null
        // rather than -1.
        assertNull(client.startTrial("plan", "c1", null, -1, null).getTrialTermDays());
    }

    @Test
    void emptyFieldIsRejected() throws Exception {
        OauthClient oauthClient = register("c1");
        // The id is changed to c2 so that the refusal cannot come from c1 already being taken;
        // only the empty App name is left to cause it.
        oauthClient.setClientId("c2");
        oauthClient.getApp().setName("");
        // The expected IllegalArgumentException is one of the client's own exceptions, not the
        // bad-request exception that carries a server error.
        assertThrows(IllegalArgumentException.class, () -> client.registerOauthClient(oauthClient));
    }
}
