/*
 * Checks a subdomain against a pattern, then posts an empty JSON object to the Calamari connector
 * URL with preemptive basic authentication and turns the reply into a ConnectionResponse. A 200
 * reply body is parsed with Gson and marked successful. Any other status, or an exception thrown
 * inside the try block, gives an UNKNOWN error response. A subdomain failing the pattern gives
 * INVALID_DOMAIN without any network call. Once a request object exists, its connection is
 * released on every exit path.
 */
package io.calamari.jira.config;

import com.google.gson.Gson;

import java.util.regex.Pattern;

import javax.inject.Named;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
class CalamariConnectionServerImpl implements CalamariConnectionServer {

    private static final Logger log = LoggerFactory.getLogger(CalamariConnectionServerImpl.class);

    @Override
    public ConnectionResponse connectToCalamari(String domain, String apiKey) {
        log.debug("connectToCalamari start");
        // only word characters, dashes and dots are allowed in the subdomain
        Pattern pattern = Pattern.compile("[\\w\\-\\.]+", Pattern.UNICODE_CHARACTER_CLASS);

        // The whole string must match: "acme-eu.app" passes, while "acme/x" fails, and the + needs
        // at least one character.
        if (!pattern.matcher(domain).matches()) {
            log.debug("ConnectionResponse {}", ConnectionResponse.errorResponse("INVALID_DOMAIN"));
            log.debug("pattern.matcher(domain).matches() -> FALSE, provided domain: {}", domain);
            return ConnectionResponse.errorResponse("INVALID_DOMAIN");
        }

        PostMethod post = null;
        try {
            var url = String.format(System.getProperty("calamari.connect.url", "https://%s.calamari.io/webapi/integration/jiraconnector/connect"), domain);

            // The connection is closed when it is released below.
            var client = new HttpClient(new SimpleHttpConnectionManager(true));
            // Preemptive mode sends the credentials with the first request instead of waiting for
            // a 401 challenge; the API key is the password under a fixed user name, for any host
            // and realm.
            client.getParams().setAuthenticationPreemptive(true);
            client.getState().setCredentials(AuthScope.ANY,
                new UsernamePasswordCredentials("calamari-jira-connector", apiKey));
            post = new PostMethod(url);
            post.setRequestEntity(new StringRequestEntity("{}", "application/json", "utf-8"));
            post.setRequestHeader("User-Agent", "calamari-jira-connector");

            // Blocks until the status is known; the body is read afterwards through post, so post
            // must not be released before that.
            var responseStatus = client.executeMethod(post);
            if (responseStatus == 200) {
                var gson = new Gson();
                var response = gson.fromJson(post.getResponseBodyAsString(), ConnectionResponse.class);
                // Success is forced to true whatever the body holds; the parsed body supplies the
                // other fields, such as the base URL the service stores.
                response.setSuccess(true);
                log.debug("ConnectionResponse success {}", response);
                return response;
            } else {
                log.debug("ConnectionResponse {}", ConnectionResponse.errorResponse("UNKNOWN"));
                return ConnectionResponse.errorResponse("UNKNOWN");
            }
        } catch (Exception e) {
            log.debug("ConnectionResponse {}", ConnectionResponse.errorResponse("UNKNOWN"), e);
            return ConnectionResponse.errorResponse("UNKNOWN");
        } finally {
            if (post != null) {
                // Runs after a 200, another status and an exception alike.
                post.releaseConnection();
            }
        }
    }

}
