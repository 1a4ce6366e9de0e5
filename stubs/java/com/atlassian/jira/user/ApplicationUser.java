/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.user;

public interface ApplicationUser {
    String getUsername();

    String getDisplayName();

    String getEmailAddress();

    boolean isActive();
}
