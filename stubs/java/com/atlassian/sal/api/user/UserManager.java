/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.sal.api.user;

import javax.servlet.http.HttpServletRequest;

public interface UserManager {
    /** The signed-in user's name, or null for an anonymous request. */
    String getRemoteUsername(HttpServletRequest request);

    boolean isSystemAdmin(String username);
}
