/*
 * Implements CyreraAccountClient as a blocking HTTP/JSON client for a remote account service,
 * covering accounts, OAuth clients, spaces, trials, sign-in, sign-up and password reminders.
 * setBaseURL derives the status, API and photo URLs, and setHttpClientBuilder builds the shared
 * HttpClient; both, plus setJsonSerializer, must run before any request method. Each request
 * method follows the same path: validate arguments (a failure throws before anything is sent),
 * build a URI from apiURL, serialize a JSON body when there is one, execute, pass the response
 * through handleErrorResponse, deserialize the body, then release the connection in a finally
 * block. IOExceptions are wrapped in CyreraAccountException, while exceptions raised by
 * handleErrorResponse that are not IOExceptions reach the caller as thrown.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class HttpClientCyreraAccountClient implements CyreraAccountClient {

    /**
     * Instance logger keyed by the runtime class, so a subclass logs under its own name rather
     * than this one.
     */
    private final Log LOG = LogFactory.getLog(this.getClass());

    /**
     * Built once by setHttpClientBuilder and shared by every request; it stays null until that
     * setter runs, so any call made earlier fails.
     */
    protected HttpClient httpClient;
    /**
     * Converts request objects and maps to JSON strings and parses response streams into model
     * objects or collections of them.
     */
    protected JsonSerializer jsonSerializer;
    protected String baseURL;
    /**
     * The next three URLs are filled in by setBaseURL and can be overridden one at a time by their
     * own setters.
     */
    protected String statusURL;
    protected String apiURL;
    /**
     * MessageFormat pattern in which {0} is the account id and {1} is the photo kind.
     */
    protected String photoURLFormat;

    @Override
    public String getBaseURL() {
        return this.baseURL;
    }

    /**
     * Keeps the given value as baseURL and derives the other three URLs from it. A URL set through
     * setStatusURL, setApiURL or setPhotoURLFormat before this call is overwritten, so overrides
     * must come after it.
     */
    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;

        String base;
        // Adds a single slash only when one is missing, so "x" and "x/" both yield "x/status",
        // "x/api/v6" and "x/account/{0}/photo/{1}".
        if (StringUtils.endsWith(baseURL, "/")) {
            base = baseURL;
        } else {
            base = baseURL + '/';
        }
        this.statusURL = base + "status";
        this.apiURL = base + "api/v6";
        this.photoURLFormat = base + "account/{0}/photo/{1}";
    }

    /**
     * The builder is used once, right away; later changes to it do not affect the client stored
     * here.
     */
    public void setHttpClientBuilder(HttpClientBuilder httpClientBuilder) {
        this.httpClient = httpClientBuilder.build();
    }

    public void setJsonSerializer(JsonSerializer jsonSerializer) {
        this.jsonSerializer = jsonSerializer;
    }

    public void setStatusURL(String statusURL) {
        this.statusURL = statusURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public void setPhotoURLFormat(String photoURLFormat) {
        this.photoURLFormat = photoURLFormat;
    }

    /**
     * Sends HEAD to statusURL and reports true only for 200. Any other status gives false, and so
     * does an IOException, which is swallowed rather than wrapped.
     */
    @Override
    public boolean isOk() {
        URI uri = URI.create(this.statusURL);

        HttpHead request = new HttpHead(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            StatusLine statusLine = response.getStatusLine();

            // A 204 or a redirect status that the client does not follow also counts as not OK
            // here, because only exactly 200 matches.
            return statusLine.getStatusCode() == HttpStatus.SC_OK;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts the new account as JSON to apiURL/account and returns the Account parsed from the
     * response body. email and name are required, while password is optional.
     */
    @Override
    public Account createAccount(String email, String name, String password) throws CyreraAccountException {
        Validate.notEmpty(email);
        Validate.notEmpty(name);

        URI uri = URI.create(this.apiURL + "/account");

        String requestJson;
        try {
            Map<String, String> account = new HashMap<>();
            account.put("email", email);
            account.put("name", name);
            // A null or empty password leaves the key out, so the body has only "email" and
            // "name".
            if (!StringUtils.isEmpty(password)) {
                account.put("password", password);
            }

            // Serialization runs before the request is built, so a serializer failure surfaces as
            // CyreraAccountException without any network traffic.
            requestJson = this.jsonSerializer.serialize(account);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }

        HttpPost request = new HttpPost(uri);
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            // The status check must come before reading the body. A non-200 response throws here,
            // so an error body is never parsed as an Account.
            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            // Closed in the inner finally even when deserialization throws; the outer finally then
            // releases the connection.
            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserialize(content, Account.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Checks for an account with the given email using a HEAD request and the query string. 200
     * means it exists, 404 means it does not, and any other status throws from
     * handleErrorResponse.
     */
    @Override
    public boolean existsAccountByEmail(String email) throws CyreraAccountException {
        Validate.notEmpty(email, "email is empty");

        // The email is form-encoded before it is appended, so characters like '@' or '+' cannot
        // break the query; "a+b@c" becomes "a%2Bb%40c".
        URI uri = URI.create(this.apiURL + "/account?email=" + encodeRequestParameter(email));

        HttpHead request = new HttpHead(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            return true;
        } catch (CyreraAccountNotFoundException e) {
            return false;
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Applies application/x-www-form-urlencoded encoding, for example "a b" becomes "a+b". UTF-8
     * is a charset every Java platform must support, so the catch is only there to satisfy the
     * checked exception.
     */
    private String encodeRequestParameter(String value) throws CyreraAccountException {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CyreraAccountException(e);
        }
    }

    @Override
    public Account getAccount(String cyreraId) throws CyreraAccountException {
        Validate.notEmpty(cyreraId, "cyreraId is empty");
        // cyreraId is concatenated into the path unencoded. The alphanumeric check keeps it to a
        // single path segment. StringUtils.isAlphanumeric is true for "", so the notEmpty check
        // before it is what rejects the empty id.
        Validate.isTrue(StringUtils.isAlphanumeric(cyreraId), "illegal cyreraId [%s]", cyreraId);

        // With apiURL "x/api/v6" and id "abc123" the request goes to "x/api/v6/account/abc123".
        URI uri = URI.create(this.apiURL + "/account/" + cyreraId);

        HttpGet request = new HttpGet(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserialize(content, Account.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Fetches the OAuth apps connected to an account as a collection of App. The path ends with a
     * trailing slash, unlike the other account paths.
     */
    @Override
    public Collection<App> getConnectedApps(String cyreraId) throws CyreraAccountException {
        Validate.notEmpty(cyreraId, "cyreraId is empty");
        Validate.isTrue(StringUtils.isAlphanumeric(cyreraId), "illegal cyreraId [%s]", cyreraId);

        URI uri = URI.create(this.apiURL + "/account/" + cyreraId + "/oauth/app/");

        HttpGet request = new HttpGet(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                // The body is read as a JSON collection of App rather than a single object.
                return this.jsonSerializer.deserializeToCollection(content, App.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Only 200 passes. Every other status, including other 2xx codes such as 201 or 204, ends in
     * an exception. 404 maps to CyreraAccountNotFoundException, which callers like
     * existsAccountByEmail rely on to mean "absent".
     */
    protected void handleErrorResponse(HttpResponse response) throws IOException, CyreraAccountException {
        // The four branches below are exhaustive: 200 returns, and each of the other three throws,
        // so callers can rely on reaching their next line only after a 200.
        StatusLine statusLine = response.getStatusLine();

        int statusCode = statusLine.getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
            return;
        } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
            throw new CyreraAccountNotFoundException(statusLine.getReasonPhrase());
        } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
            HttpEntity responseEntity = response.getEntity();
            // ContentType.parse separates the MIME type from parameters, so "application/json;
            // charset=UTF-8" still matches "application/json" in the comparison below.
            ContentType contentType = ContentType.parse(responseEntity.getContentType().getValue());
            if (StringUtils.equals(contentType.getMimeType(), ContentType.APPLICATION_JSON.getMimeType())) {
                InputStream content = responseEntity.getContent();
                try {
                    // The 400 body is read as a list of APIError entries, and those entries are
                    // carried on the exception for callers such as the private startTrial, which
                    // logs them.
                    Collection<APIError> errors = this.jsonSerializer.deserializeToCollection(content, APIError.class);
                    // Thrown inside the try so the finally closes the stream before the exception
                    // leaves this method.
                    throw new CyreraAccountBadRequestException(errors);
                } finally {
                    content.close();
                }
            } else {
                // Without a JSON body only the status line text is kept, for example "HTTP/1.1 400
                // Bad Request".
                throw new CyreraAccountBadRequestException(statusLine.toString());
            }
        } else {
            // Any other status, including 201, 3xx, 401, 403 and 5xx, is reported with the status
            // line text, for example "HTTP/1.1 500 Internal Server Error".
            throw new CyreraAccountRuntimeException(statusLine.toString());
        }
    }

    /**
     * Links an account to an OAuth client with a bodyless PUT to
     * apiURL/account/{cyreraId}/oauth/{clientId}. Success is a 200 response, and no response body
     * is read.
     */
    @Override
    public void connectAccountToOauthClient(String cyreraId, String clientId) throws CyreraAccountException {
        Validate.notEmpty(cyreraId, "cyreraId is empty");
        // Both ids go into the path. Only cyreraId is checked for alphanumerics.
        Validate.isTrue(StringUtils.isAlphanumeric(cyreraId), "illegal cyreraId [%s]", cyreraId);
        Validate.notEmpty(clientId, "clientId is empty");

        URI uri = URI.create(this.apiURL + "/account/" + cyreraId + "/oauth/" + clientId);

        HttpPut request = new HttpPut(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Reverses connectAccountToOauthClient by sending DELETE to the same path. Success again
     * requires exactly 200.
     */
    @Override
    public void disconnectAccountFromOauthClient(String cyreraId, String clientId) throws CyreraAccountException {
        Validate.notEmpty(cyreraId, "cyreraId is empty");
        Validate.isTrue(StringUtils.isAlphanumeric(cyreraId), "illegal cyreraId [%s]", cyreraId);
        Validate.notEmpty(clientId, "clientId is empty");

        URI uri = URI.create(this.apiURL + "/account/" + cyreraId + "/oauth/" + clientId);

        HttpDelete request = new HttpDelete(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Lists the spaces of an account by GET on apiURL/account/{cyreraId}/spaces, parsed as a
     * collection of Space.
     */
    @Override
    public Collection<Space> getSpaces(String cyreraId) throws CyreraAccountException {
        Validate.notEmpty(cyreraId, "cyreraId is empty");
        Validate.isTrue(StringUtils.isAlphanumeric(cyreraId), "illegal cyreraId [%s]", cyreraId);

        URI uri = URI.create(this.apiURL + "/account/" + cyreraId + "/spaces");

        HttpGet request = new HttpGet(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserializeToCollection(content, Space.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Registers an OAuth client by posting the whole OauthClient object as JSON to apiURL/oauth.
     * Before anything is serialized it checks that the client, its id, secret and redirect URI,
     * and its nested App with name, root URL and sign-in URL are all present.
     */
    @Override
    public void registerOauthClient(OauthClient oauthClient) throws CyreraAccountException {
        Validate.notNull(oauthClient);
        Validate.notEmpty(oauthClient.getClientId(), "oauthClient.clientId is empty");
        Validate.notEmpty(oauthClient.getClientSecret(), "oauthClient.clientSecret is empty");
        Validate.notEmpty(oauthClient.getRedirectUri(), "oauthClient.redirectUri is empty");
        App app = oauthClient.getApp();
        Validate.notNull(app);
        Validate.notEmpty(app.getName(), "app.name is empty");
        Validate.notEmpty(app.getRootUrl(), "app.rootUrl is empty");
        Validate.notEmpty(app.getSigninUrl(), "app.signinUrl is empty");

        URI uri = URI.create(this.apiURL + "/oauth");

        // Serializing through the helper wraps any IOException, so a bad object fails before the
        // request is built.
        String requestJson = serialize(oauthClient);

        HttpPost request = new HttpPost(uri);
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            // No body is read; a 200 response is the only sign of success.
            handleErrorResponse(response);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Wraps the serializer's IOException so callers see only CyreraAccountException.
     */
    protected String serialize(OauthClient oauthClient) throws CyreraAccountException {
        try {
            return this.jsonSerializer.serialize(oauthClient);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }
    }

    /**
     * Deletes a registered OAuth client by DELETE on apiURL/oauth/{clientId}; clientId only has to
     * be non-empty.
     */
    @Override
    public void unregisterOauthClient(String clientId) throws CyreraAccountException {
        Validate.notEmpty(clientId, "clientId is empty");

        URI uri = URI.create(this.apiURL + "/oauth/" + clientId);

        HttpDelete request = new HttpDelete(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Fetches the token for an account by GET on apiURL/account/{cyreraId}/launchbox/token and
     * parses the body as a LaunchboxToken.
     */
    @Override
    public LaunchboxToken getLaunchboxToken(String cyreraId) throws CyreraAccountException {
        Validate.notEmpty(cyreraId, "cyreraId is empty");
        Validate.isTrue(StringUtils.isAlphanumeric(cyreraId), "illegal cyreraId [%s]", cyreraId);

        URI uri = URI.create(this.apiURL + "/account/" + cyreraId + "/launchbox/token");

        HttpGet request = new HttpGet(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserialize(content, LaunchboxToken.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Builds a URL locally with no request and no argument checks. With format
     * "x/account/{0}/photo/{1}", id "abc" and kind "k" it returns "x/account/abc/photo/k".
     * MessageFormat treats single quotes in the pattern as quoting characters.
     */
    @Override
    public String buildPhotoURL(String cyreraId, Photo photo) {
        return MessageFormat.format(this.photoURLFormat, cyreraId, photo.getKind());
    }


    /**
     * Creates a space by posting the serialized Space to apiURL/spaces, with the acting account
     * passed as the operator query parameter, and returns the Space from the response.
     */
    @Override
    public Space createSpace(Space space, String operatorCyreraId) throws CyreraAccountException {
        Validate.notNull(space);
        Validate.notEmpty(operatorCyreraId);
        Validate.isTrue(StringUtils.isAlphanumeric(operatorCyreraId), "illegal cyreraId [%s]", operatorCyreraId);

        // The operator id goes into the query without encoding; the alphanumeric check above keeps
        // it to characters that need none.
        URI uri = URI.create(this.apiURL + "/spaces?operator=" + operatorCyreraId);

        String requestJson;
        try {
            requestJson = this.jsonSerializer.serialize(space);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }

        HttpPost request = new HttpPost(uri);
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserialize(content, Space.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Invites members to a space by posting the SpaceInvitation to
     * apiURL/spaces/{spaceKey}/invitations and returns the resulting SpaceAccount entries. Each
     * member must have an email and a role.
     */
    @Override
    public Collection<SpaceAccount> inviteMember(String spaceKey, SpaceInvitation invitation, String operatorCyreraId) throws CyreraAccountException {
        Validate.notEmpty(spaceKey);
        Validate.notNull(invitation);
        // The loop checks every member before any request is sent. An empty member list passes it,
        // while a null list from getMembers throws NullPointerException in the for-each.
        for (SpaceInvitationMember member : invitation.getMembers()) {
            Validate.notEmpty(member.getEmail());
            Validate.notEmpty(member.getRole());
        }
        Validate.notEmpty(operatorCyreraId);
        Validate.isTrue(StringUtils.isAlphanumeric(operatorCyreraId), "illegal cyreraId [%s]", operatorCyreraId);

        URI uri = URI.create(this.apiURL + "/spaces/" + spaceKey + "/invitations?operator=" + operatorCyreraId);

        String requestJson;
        try {
            requestJson = this.jsonSerializer.serialize(invitation);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }

        HttpPost request = new HttpPost(uri);
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserializeToCollection(content, SpaceAccount.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Withdraws the invitation of targetCyreraId from a space by DELETE on
     * apiURL/spaces/{spaceKey}/invitations/{targetCyreraId}/ with the operator query. Both ids
     * must be alphanumeric.
     */
    @Override
    public void cancelInvitation(String spaceKey, String targetCyreraId, String operatorCyreraId) throws CyreraAccountException {
        Validate.notEmpty(spaceKey);
        Validate.notEmpty(targetCyreraId);
        Validate.isTrue(StringUtils.isAlphanumeric(targetCyreraId), "illegal cyreraId [%s]", targetCyreraId);
        Validate.notEmpty(operatorCyreraId);
        Validate.isTrue(StringUtils.isAlphanumeric(operatorCyreraId), "illegal cyreraId [%s]", operatorCyreraId);

        // This path keeps a slash before "?operator=", so the target id is followed by "/" and
        // then the query.
        URI uri = URI.create(this.apiURL + "/spaces/" + spaceKey + "/invitations/" + targetCyreraId + "/?operator=" + operatorCyreraId);

        HttpDelete request = new HttpDelete(uri);
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Adds existing accounts to a space and returns the SpaceAccount entries the server reports.
     * The list must be non-null and non-empty: Validate.notEmpty throws NullPointerException for
     * null and IllegalArgumentException for an empty list.
     */
    @Override
    public Collection<SpaceAccount> addMembers(String spaceKey, List<SpaceAccount> members, String operatorCyreraId) throws CyreraAccountException {
        Validate.notEmpty(spaceKey);
        Validate.notEmpty(members);
        Validate.notEmpty(operatorCyreraId);
        Validate.isTrue(StringUtils.isAlphanumeric(operatorCyreraId), "illegal cyreraId [%s]", operatorCyreraId);

        URI uri = URI.create(this.apiURL + "/spaces/" + spaceKey + "/members?operator=" + operatorCyreraId);

        String requestJson;
        try {
            // The members are wrapped in a Space that carries the key, so the body is a Space
            // object rather than a bare JSON array.
            Space space = new Space();
            space.setKey(spaceKey);
            space.setMembers(members);
            requestJson = this.jsonSerializer.serialize(space);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }

        HttpPost request = new HttpPost(uri);
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserializeToCollection(content, SpaceAccount.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Adds groups to a space by posting to apiURL/spaces/{spaceKey}/groups and returns the Group
     * entries from the response.
     */
    @Override
    public Collection<Group> addGroups(String spaceKey, List<Group> groups, String operatorCyreraId) throws CyreraAccountException {
        Validate.notEmpty(spaceKey);
        Validate.notEmpty(groups);
        Validate.notEmpty(operatorCyreraId);
        Validate.isTrue(StringUtils.isAlphanumeric(operatorCyreraId), "illegal cyreraId [%s]", operatorCyreraId);

        URI uri = URI.create(this.apiURL + "/spaces/" + spaceKey + "/groups?operator=" + operatorCyreraId);

        String requestJson;
        try {
            // Unlike addMembers, the list itself is serialized, so the body is a JSON array of
            // groups.
            requestJson = this.jsonSerializer.serialize(groups);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }

        HttpPost request = new HttpPost(uri);
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserializeToCollection(content, Group.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Fetches one space by key via GET on apiURL/spaces/{spaceKey}.
     */
    @Override
    public Space getSpace(String spaceKey) throws CyreraAccountException {
        Validate.notEmpty(spaceKey, "spaceKey is empty");

        URI uri = URI.create(this.apiURL + "/spaces/" + spaceKey);

        HttpGet request = new HttpGet(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserialize(content, Space.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Reads the payment status of one client for a space by GET on
     * apiURL/spaces/{spaceKey}/statuses/{clientId}.
     */
    @Override
    public PaymentStatus getPaymentStatus(String spaceKey, String clientId) throws CyreraAccountException {
        Validate.notEmpty(spaceKey, "spaceKey is empty");
        Validate.notEmpty(clientId, "clientId is empty");

        URI uri = URI.create(this.apiURL + "/spaces/" + spaceKey + "/statuses/" + clientId);

        HttpGet request = new HttpGet(uri);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserialize(content, PaymentStatus.class);
            } finally {
                content.close();
            }
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Starts a trial for an existing sign-in flow, sending only the plan, client, redirect URI and
     * optional term. It returns just the TrialApplication part of the shared TrialResponse.
     */
    @Override
    public TrialApplication startTrial(String planKey, String clientId, String redirectUri, Integer trialTermDays, Locale locale) throws CyreraAccountException {
        Validate.notEmpty(planKey, "planKey is empty");
        Validate.notEmpty(clientId, "clientId is empty");

        HashMap<String, Object> params = new HashMap<>();
        params.put("plan_key", planKey);
        params.put("client_id", clientId);
        params.put("redirect_uri", redirectUri);
        // Null or negative leaves the term out of the body: -1 drops "trial_term_days", while 0
        // and 30 are both sent.
        if (trialTermDays != null && trialTermDays >= 0) {
            params.put("trial_term_days", trialTermDays);
        }
        return startTrial(params, locale).getTrialApplication();
    }

    /**
     * Starts a trial that also creates the account and a space in the same request. It requires
     * email, name, password and space name on top of the plan and client, and returns the full
     * TrialResponse.
     */
    @Override
    public TrialResponse startTrial(String planKey, String clientId, String redirectUri, Integer trialTermDays, String email, String name, String password, boolean receiveNewsletter, String spaceName, String discountCode, boolean sendEmail, Locale locale) throws CyreraAccountException {
        Validate.notEmpty(planKey, "planKey is empty");
        Validate.notEmpty(clientId, "clientId is empty");
        Validate.notEmpty(email, "email is empty");
        Validate.notEmpty(name, "name is empty");
        Validate.notEmpty(password, "password is empty");
        Validate.notEmpty(spaceName, "spaceName is empty");

        HashMap<String, Object> params = new HashMap<>();
        params.put("plan_key", planKey);
        params.put("client_id", clientId);
        params.put("redirect_uri", redirectUri);
        if (trialTermDays != null && trialTermDays >= 0) {
            params.put("trial_term_days", trialTermDays);
        }
        params.put("email", email);
        params.put("name", name);
        params.put("password", password);
        params.put("receive_newsletter", receiveNewsletter);
        params.put("space_name", spaceName);
        // discountCode is put in unchecked, so a null value still adds the key to the map; how it
        // is written out is up to the serializer.
        params.put("discount_code", discountCode);
        params.put("send_email", sendEmail);
        return startTrial(params, locale);
    }

    /**
     * Shared by both startTrial overloads: it posts the parameter map to apiURL/applications, adds
     * Accept-Language when a locale is given, and parses a TrialResponse from the body.
     */
    private TrialResponse startTrial(Map<String, Object> params, Locale locale) throws CyreraAccountException {
        URI uri = URI.create(this.apiURL + "/applications");

        String requestJson;
        try {
            requestJson = this.jsonSerializer.serialize(params);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }

        HttpPost request = new HttpPost(uri);
        if (locale != null) {
            // toLanguageTag gives a BCP 47 tag, for example "ja-JP" for Locale.JAPAN; with a null
            // locale the header is left out.
            request.addHeader(new BasicHeader(HttpHeaders.ACCEPT_LANGUAGE, locale.toLanguageTag()));
        }
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            try {
                return this.jsonSerializer.deserialize(content, TrialResponse.class);
            } finally {
                content.close();
            }
        } catch (CyreraAccountBadRequestException badReq) {
            LOG.error("startTrial Error." + describeParams(params) + " / " + StringUtils.join(badReq.getErrors(), ", "), badReq);
            throw badReq;
        } catch (IOException e) {
            // Network or parsing failures are logged with the masked parameters, then wrapped. A
            // 404 or other-status exception from handleErrorResponse is neither logged nor wrapped
            // here.
            LOG.error("startTrial Error." + describeParams(params), e);
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    // Describes the request parameters for logging, with the password masked
    private static String describeParams(Map<String, Object> params) {
        Map<String, Object> masked = new HashMap<>(params);
        if (masked.containsKey("password")) {
            masked.put("password", "****");
        }
        return masked.toString();
    }

    /**
     * Posts email and password to apiURL/signin and returns the raw response body as a UTF-8
     * string, not a parsed object.
     */
    @Override
    public String signin(String email, String password) throws CyreraAccountException {
        Validate.notEmpty(email, "email is empty");
        Validate.notEmpty(password, "password is empty");

        URI uri = URI.create(this.apiURL + "/signin");

        SigninParam param = new SigninParam();
        param.email = email;
        param.password = password;

        String requestJson;
        try {
            requestJson = this.jsonSerializer.serialize(param);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }

        HttpPost request = new HttpPost(uri);
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);

            HttpEntity responseEntity = response.getEntity();

            // EntityUtils.toString reads the whole entity, so the returned text is complete before
            // the finally releases the connection.
            return EntityUtils.toString(responseEntity, "UTF-8");
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Registers a new account by posting a SignupParam to apiURL/signup. clientId and redirectUri
     * are optional, and Accept-Language is added when a locale is given; the body is parsed as a
     * SignupResponse.
     */
    @Override
    public SignupResponse signup(
            String email,
            String name,
            String password,
            String clientId,
            String redirectUri,
            boolean receiveNewsletter,
            Locale locale)
            throws CyreraAccountException {
        Validate.notEmpty(email, "email is empty");
        Validate.notEmpty(name, "name is empty");
        Validate.notEmpty(password, "password is empty");

        URI uri = URI.create(this.apiURL + "/signup");

        SignupParam param = new SignupParam();
        param.email = email;
        param.name = name;
        param.password = password;
        param.clientId = clientId;
        param.redirectUri = redirectUri;
        param.receiveNewsletter = receiveNewsletter;

        String requestJson;
        try {
            requestJson = this.jsonSerializer.serialize(param);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }

        HttpPost request = new HttpPost(uri);
        if (locale != null) {
            request.addHeader(new BasicHeader(HttpHeaders.ACCEPT_LANGUAGE, locale.toLanguageTag()));
        }
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            HttpEntity responseEntity = response.getEntity();

            // The content stream is taken before the status check and is only read by the
            // deserializer after handleErrorResponse returns for a 200.
            InputStream content = responseEntity.getContent();

            handleErrorResponse(response);

            return this.jsonSerializer.deserialize(content, SignupResponse.class);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }

    /**
     * Asks the service to send a password reminder by posting {"email": ...} to apiURL/reminder; a
     * 200 response is the only result, and no body is read.
     */
    @Override
    public void sendPasswordReminder(String email) throws CyreraAccountException {
        Validate.notEmpty(email, "email is empty");

        URI uri = URI.create(this.apiURL + "/reminder");

        ReminderParam param = new ReminderParam();
        param.email = email;

        String requestJson;
        try {
            requestJson = this.jsonSerializer.serialize(param);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        }

        HttpPost request = new HttpPost(uri);
        request.addHeader(new BasicHeader(HttpHeaders.ACCEPT, "application/json"));
        request.addHeader(new BasicHeader(HttpHeaders.CONTENT_TYPE, "application/json"));
        HttpEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8);
        request.setEntity(requestEntity);

        try {
            HttpResponse response = this.httpClient.execute(request);

            handleErrorResponse(response);
        } catch (IOException e) {
            throw new CyreraAccountException(e);
        } finally {
            request.releaseConnection();
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    @SuppressWarnings("unused")
    public class SigninParam {

        @JsonProperty("email")
        public String email;

        @JsonProperty("password")
        public String password;
    }


    /**
     * JSON body for signup. The annotations map camel-case fields to snake-case keys: clientId is
     * written as "client_id" and receiveNewsletter as "receive_newsletter".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @SuppressWarnings("unused")
    public class SignupParam {
        @JsonProperty("email")
        public String email;

        @JsonProperty("name")
        public String name;

        @JsonProperty("password")
        public String password;

        @JsonProperty("client_id")
        public String clientId;

        @JsonProperty("redirect_uri")
        public String redirectUri;

        /**
         * A primitive, so it is written as false when not set, never left out.
         */
        @JsonProperty("receive_newsletter")
        public boolean receiveNewsletter;
    }


    /**
     * JSON body for the reminder request, holding just the email address under the "email" key.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class ReminderParam {

        @JsonProperty("email")
        public String email;
    }

}
