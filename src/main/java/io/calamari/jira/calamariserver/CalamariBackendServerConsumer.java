/*
 * Contract for objects that get and set a CalamariServer.
 */
package io.calamari.jira.calamariserver;

public interface CalamariBackendServerConsumer {
    CalamariServer getCalamariServer();

    void setCalamariServer(CalamariServer calamariServer);
}
