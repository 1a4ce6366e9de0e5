/*
 * Sends authenticated HTTP requests to the Calamari API and turns JSON response bodies into Java
 * objects with Gson. Each call creates a new commons HttpClient with preemptive basic
 * authentication, using a fixed user name and the API key as password. Only status 200 yields a
 * parsed result; any other status or any exception is logged and null is returned, so callers must
 * check for null. The TypeToken get variant also registers a LocalDate deserializer and joins base
 * URL and endpoint without a slash, so its endpoints must begin with "/".
 */
package io.calamari.jira.calamariserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.calamari.jira.config.PluginConfiguration;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalamariHttpClient {

    private static final Logger log = LoggerFactory.getLogger(CalamariHttpClient.class);

    /**
     * Sent as the basic-auth password on every request.
     */
    private final String apiKey;
    private final String baseUrl;

    public CalamariHttpClient(String apiKey, String baseUrl) {
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;
    }

    /**
     * Key and base URL are read once here; the fields are final, so later configuration changes do
     * not reach this instance.
     */
    public CalamariHttpClient(PluginConfiguration pluginConfiguration) {
        this.apiKey = pluginConfiguration.getApikey();
        this.baseUrl = pluginConfiguration.getBaseUrl();
    }

    /**
     * Serialises requestEntity with plain Gson and sends it as a UTF-8 JSON body.
     */
    public <T> T post(String endpoint, Object requestEntity, Class<T> responseClass) {
        try {
            // A slash is inserted here, so an endpoint such as "get-absence-types" gives baseUrl +
            // "/get-absence-types".
            String url = baseUrl + "/" + endpoint;

            HttpClient client = new HttpClient();
            // Preemptive mode sends the credentials with the first request instead of waiting for
            // a 401 challenge.
            client.getParams().setAuthenticationPreemptive(true);

            client.getState().setCredentials(
                    AuthScope.ANY,
                    new UsernamePasswordCredentials("calamari-jira-connector", apiKey)
            );

            PostMethod post = new PostMethod(url);

            Gson gson = new Gson();

            String requestJson = gson.toJson(requestEntity);
            post.setRequestEntity(new StringRequestEntity(requestJson, "application/json", "utf-8"));
            post.setRequestHeader("User-Agent", "calamari-jira-connector");

            // Returns the status code; a network failure throws instead and is caught below.
            int responseStatus = client.executeMethod(post);

            if (responseStatus == 200) {
                // This Gson has no LocalDate adapter registered, unlike the TypeToken variant.
                return gson.fromJson(post.getResponseBodyAsString(), responseClass);
            } else {
                // Non-200 bodies are logged only at debug level, and execution falls through to
                // return null.
                log.debug("error in communication: {}", post.getResponseBodyAsString());
            }
        } catch (Exception e) {
            // Catches everything, including malformed JSON, so no exception reaches the caller.
            log.error("exception in communication: {} ", e);
        }
        return null;
    }

    /**
     * Same flow as post, without a request body.
     */
    public <T> T get(String endpoint, Class<T> responseClass) {
        try {
            String url = baseUrl + "/" + endpoint;

            HttpClient client = new HttpClient();
            client.getParams().setAuthenticationPreemptive(true);

            client.getState().setCredentials(
                    AuthScope.ANY,
                    new UsernamePasswordCredentials("calamari-jira-connector", apiKey)
            );

            GetMethod get = new GetMethod(url);

            Gson gson = new Gson();

            get.setRequestHeader("User-Agent", "calamari-jira-connector");

            int responseStatus = client.executeMethod(get);

            if (responseStatus == 200) {
                return gson.fromJson(get.getResponseBodyAsString(), responseClass);
            } else {
                log.debug("error in communication: {}", get.getResponseBodyAsString());
            }
        } catch (Exception e) {
            log.error("exception in communication: {} ", e);
        }
        return null;
    }

    /**
     * Used for generic targets such as ArrayList<X>, whose element type a Class object cannot
     * carry.
     */
    public <T> T get(String endpoint, TypeToken<T> t) {
        try {
            // No slash is added here: "/get-absence-types" is appended directly to baseUrl.
            String url = baseUrl + endpoint;

            // Reading the body or a failure releases the connection, which then is closed.
            HttpClient client = new HttpClient(new SimpleHttpConnectionManager(true));
            client.getParams().setAuthenticationPreemptive(true);

            client.getState().setCredentials(
                    AuthScope.ANY,
                    new UsernamePasswordCredentials("calamari-jira-connector", apiKey)
            );

            GetMethod get = new GetMethod(url);

            GsonBuilder gsonBuilder = new GsonBuilder();
            // Lets Joda LocalDate fields, such as RequestDay.date, be parsed from the JSON.
            gsonBuilder.registerTypeAdapter(LocalDate.class, new LocalDateDeserializer());
            Gson gson = gsonBuilder.create();

            get.setRequestHeader("User-Agent", "calamari-jira-connector");

            int responseStatus = client.executeMethod(get);

            if (responseStatus == 200) {
                // t.getType() keeps the generic parameter, so list elements are built as the
                // declared class.
                return gson.fromJson(get.getResponseBodyAsString(), t.getType());
            } else {
                log.debug("error in communication: {}", get.getResponseBodyAsString());
            }
        } catch (Exception e) {
            log.error("exception in communication: {} ", e);
        }
        return null;
    }
}
