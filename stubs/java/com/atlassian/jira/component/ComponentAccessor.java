/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.jira.component;

import com.atlassian.jira.security.JiraAuthenticationContext;

/** Static access to the host's components; the host hands in its worker at start. */
public final class ComponentAccessor {
    public interface Worker {
        <T> T getComponent(Class<T> type);
    }

    private static volatile Worker worker;

    private ComponentAccessor() {
    }

    public static void initialiseWorker(Worker componentWorker) {
        worker = componentWorker;
    }

    public static <T> T getComponent(Class<T> type) {
        return worker.getComponent(type);
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return getComponent(JiraAuthenticationContext.class);
    }
}
