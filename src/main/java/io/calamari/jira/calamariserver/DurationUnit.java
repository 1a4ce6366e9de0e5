/*
 * Two constants, DAYS and SECONDS, naming units of duration.
 */
package io.calamari.jira.calamariserver;

public enum DurationUnit {
    DAYS,SECONDS
}
