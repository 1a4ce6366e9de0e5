/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc.user.search;

import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

public interface UserSearchService {
    /** Users whose e-mail address is exactly the one given. */
    Iterable<ApplicationUser> findUsersByEmail(String email);

    /** Users whose name, display name or e-mail starts with the query (all of them for an empty query). */
    List<ApplicationUser> findUsers(String query, UserSearchParams params);
}
