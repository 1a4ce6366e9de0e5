/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.util;

import java.util.ArrayList;
import java.util.Collection;

public class WarningCollection {
    private final Collection<String> warnings = new ArrayList<>();

    public Collection<String> getWarnings() {
        return warnings;
    }

    public boolean hasAnyWarnings() {
        return !warnings.isEmpty();
    }
}
