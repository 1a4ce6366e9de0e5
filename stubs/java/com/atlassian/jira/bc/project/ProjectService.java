/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.bc.project;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.WarningCollection;

public interface ProjectService {
    GetProjectResult getProjectById(Long id);

    GetProjectResult getProjectByKey(String key);

    CreateProjectValidationResult validateCreateProject(ApplicationUser user, ProjectCreationData data);

    Project createProject(CreateProjectValidationResult result);

    /** The project found, or null. */
    record GetProjectResult(Project project) {
        public Project getProject() {
            return project;
        }
    }

    record CreateProjectValidationResult(ProjectCreationData data, ErrorCollection errorCollection,
                                         WarningCollection warningCollection) {
        public boolean isValid() {
            return !errorCollection.hasAnyErrors();
        }

        public boolean hasWarnings() {
            return warningCollection.hasAnyWarnings();
        }

        public ErrorCollection getErrorCollection() {
            return errorCollection;
        }

        public WarningCollection getWarningCollection() {
            return warningCollection;
        }
    }
}
