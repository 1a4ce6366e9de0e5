/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.sal.api.lifecycle;

public interface LifecycleAware {
    void onStart();

    void onStop();
}
