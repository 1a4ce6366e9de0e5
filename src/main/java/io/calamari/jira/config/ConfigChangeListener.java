package io.calamari.jira.config;

/**
 * Register for config changes.
 */
public interface ConfigChangeListener {
    void configChanged(PluginConfiguration config);
}
