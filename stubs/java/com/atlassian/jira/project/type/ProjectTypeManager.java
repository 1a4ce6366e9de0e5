/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.project.type;

import java.util.List;

public interface ProjectTypeManager {
    List<ProjectType> getAllAccessibleProjectTypes();
}
