/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ErrorCollection {
    /**
     * Only two reasons here; Jira's enum also has others, such as FORBIDDEN, NOT_LOGGED_IN and
     * SERVER_ERROR.
     */
    public enum Reason { VALIDATION_FAILED, NOT_FOUND }

    private final Collection<String> errorMessages = new ArrayList<>();
    private final Map<String, String> errors = new LinkedHashMap<>();
    private final Set<Reason> reasons = new LinkedHashSet<>();

    public void addErrorMessage(String message, Reason reason) {
        errorMessages.add(message);
        reasons.add(reason);
    }

    public void addError(String field, String message, Reason reason) {
        errors.put(field, message);
        reasons.add(reason);
    }

    public Collection<String> getErrorMessages() {
        return errorMessages;
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    public Set<Reason> getReasons() {
        return reasons;
    }

    public boolean hasAnyErrors() {
        return !errorMessages.isEmpty() || !errors.isEmpty();
    }

    @Override
    public String toString() {
        return "Errors: " + errors + " Messages: " + errorMessages;
    }
}
