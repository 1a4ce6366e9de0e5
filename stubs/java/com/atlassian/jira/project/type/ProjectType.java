/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.project.type;

public record ProjectType(String key) {
    public String getKey() {
        return key;
    }
}
