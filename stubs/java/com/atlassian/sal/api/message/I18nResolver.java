/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.sal.api.message;

public interface I18nResolver {
}
