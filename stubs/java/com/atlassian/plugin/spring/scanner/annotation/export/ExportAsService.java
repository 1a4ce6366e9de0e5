/* Stand-in for the Jira host API, which no registry serves: only what the plugin uses. */
package com.atlassian.plugin.spring.scanner.annotation.export;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a component that other plugins may look up; the host keeps it reachable. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ExportAsService {
    Class<?>[] value() default {};
}
