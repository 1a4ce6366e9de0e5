/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.project;

public interface Project {
    Long getId();

    String getName();
}
