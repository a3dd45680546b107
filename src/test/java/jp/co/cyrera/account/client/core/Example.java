/*
 * Wires a client to a locally started AccountServerStub and runs a short scenario: a status check,
 * two new accounts, email lookups, a sign-in, a space with a second member, a photo URL and a
 * refused empty email. The tests build every client through join as well, so a change to join
 * changes their setup too.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;

import jp.co.cyrera.account.stub.AccountServerStub;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Runs a few jobs of the client against the in-memory account server stand-in in stubs/.
 */
public class Example {
    /** Joins the client to the account server at baseURL, as a user of the library does. */
    static CyreraAccountClient join(String baseURL) {
        // The base URL, HTTP client builder and JSON serializer are all set before the client is
        // returned, because callers send requests on it at once.
        HttpClientCyreraAccountClient client = new HttpClientCyreraAccountClient();
        client.setBaseURL(baseURL);
        client.setHttpClientBuilder(HttpClientBuilder.create());
        JacksonJsonSerializer serializer = new JacksonJsonSerializer();
        serializer.setObjectMapper(new ObjectMapper());
        client.setJsonSerializer(serializer);
        return client;
    }

    public static void main(String[] args) throws Exception {
        AccountServerStub server = new AccountServerStub();
        // start binds a free port and returns the base URL, so the client is joined to a server
        // that is already listening.
        CyreraAccountClient client = join(server.start());
        try {
            System.out.println("status ok: " + client.isOk());
            Account alice = client.createAccount("alice@example.com", "Alice", "secret1");
            // Bob gets no password, so the sign-in below is made as Alice with her password
            // secret1.
            Account bob = client.createAccount("bob@example.com", "Bob", null);
            System.out.println("created: " + alice);
            System.out.println("created: " + bob);
            System.out.println("alice@example.com exists: " + client.existsAccountByEmail("alice@example.com"));
            System.out.println("carol@example.com exists: " + client.existsAccountByEmail("carol@example.com"));
            System.out.println("signed in, token: " + client.signin("alice@example.com", "secret1"));

            Space space = new Space();
            space.setKey("team1");
            space.setName("Team One");
            System.out.println("space: " + client.createSpace(space, alice.getCyreraId()));
            SpaceAccount member = new SpaceAccount();
            member.setRole("member");
            member.setAccount(bob);
            // The member carries Bob's whole Account, while the tests show that an Account holding
            // only the id also works.
            System.out.println("added: " + client.addMembers("team1", Collections.singletonList(member), alice.getCyreraId()));
            System.out.println("Alice's spaces: " + client.getSpaces(alice.getCyreraId()));
            System.out.println("photo URL: " + client.buildPhotoURL(alice.getCyreraId(), Photo.SMALL));
            // Only IllegalArgumentException is caught here, so any other failure of this call ends
            // main through the finally block.
            try {
                client.createAccount("", "Nobody", null);
            } catch (IllegalArgumentException e) {
                System.out.println("an empty email is refused: " + e);
            }
        } finally {
            // Runs even when a call above throws, so the server's port is released.
            server.stop();
        }
    }
}
