/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.scheduler.config;

import java.util.Date;

/** Runs first at firstRunTime (now when null), then every intervalInMillis. */
public record Schedule(long intervalInMillis, Date firstRunTime) {
    public static Schedule forInterval(long intervalInMillis, Date firstRunTime) {
        return new Schedule(intervalInMillis, firstRunTime);
    }
}
