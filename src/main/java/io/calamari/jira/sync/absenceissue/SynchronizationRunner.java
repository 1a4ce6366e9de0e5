package io.calamari.jira.sync.absenceissue;

import com.atlassian.scheduler.JobRunner;

import io.calamari.jira.config.ConfigChangeListener;
import io.calamari.jira.config.PluginConfiguration;

/**
 * Job runner responsible for synchronizing absence requests from Calamari with worklogs on Jira issue
 */
public interface SynchronizationRunner extends JobRunner, ConfigChangeListener {

    void turnOn();

    void turnOff();

    boolean isTurnedOn();

    /**
     * A repeated enabling config leaves a running job alone, while turnOff is called even when
     * already off, so it must tolerate that.
     */
    @Override
    default void configChanged(PluginConfiguration configuration) {
        if (configuration.isSynchronizeAbsenceRequestsToWorklog()) {
            if (!isTurnedOn()) {
                turnOn();
            }
        } else {
            turnOff();
        }
    }
}
