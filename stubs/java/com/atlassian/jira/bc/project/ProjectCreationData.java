/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc.project;

import com.atlassian.jira.user.ApplicationUser;

/**
 * Read through name() and key() here, where the Jira class has getName() and getKey().
 */
public record ProjectCreationData(String name, String key, String projectTypeKey, ApplicationUser lead) {
    public static class Builder {
        private String name;
        private String key;
        private String type;
        private ApplicationUser lead;

        public Builder withName(String value) {
            name = value;
            return this;
        }

        public Builder withKey(String value) {
            key = value;
            return this;
        }

        public Builder withType(String value) {
            type = value;
            return this;
        }

        public Builder withLead(ApplicationUser value) {
            lead = value;
            return this;
        }

        public ProjectCreationData build() {
            return new ProjectCreationData(name, key, type, lead);
        }
    }
}
