/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc.user.search;

public record UserSearchParams(boolean allowEmptyQuery, boolean includeActive, boolean includeInactive,
                               boolean ignorePermissionCheck) {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds only these four settings; the Jira builder also sets a result limit and e-mail
     * matching.
     */
    public static class Builder {
        private boolean allowEmptyQuery;
        private boolean includeActive = true;
        private boolean includeInactive;
        private boolean ignorePermissionCheck;

        public Builder allowEmptyQuery(boolean value) {
            allowEmptyQuery = value;
            return this;
        }

        public Builder includeActive(boolean value) {
            includeActive = value;
            return this;
        }

        public Builder includeInactive(boolean value) {
            includeInactive = value;
            return this;
        }

        public Builder ignorePermissionCheck(boolean value) {
            ignorePermissionCheck = value;
            return this;
        }

        public UserSearchParams build() {
            return new UserSearchParams(allowEmptyQuery, includeActive, includeInactive, ignorePermissionCheck);
        }
    }
}
