/*
 * Contract for checking a Calamari domain and API key remotely.
 */
package io.calamari.jira.config;

public interface CalamariConnectionServer {

    ConnectionResponse connectToCalamari(String domain, String key);
}
