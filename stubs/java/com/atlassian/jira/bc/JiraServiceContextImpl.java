/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

/** The user a service call acts as (null when none), and the errors the call puts in. */
public class JiraServiceContextImpl {
    private final ApplicationUser user;
    private final ErrorCollection errorCollection = new ErrorCollection();

    public JiraServiceContextImpl(ApplicationUser user) {
        this.user = user;
    }

    public ApplicationUser getLoggedInApplicationUser() {
        return user;
    }

    public ErrorCollection getErrorCollection() {
        return errorCollection;
    }
}
