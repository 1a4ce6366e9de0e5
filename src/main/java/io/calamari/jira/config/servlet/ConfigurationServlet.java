/*
 * Serves a settings page by rendering the configuration.vm template through the templateRenderer
 * held by BaseAdminServlet, with no data passed in.
 */
package io.calamari.jira.config.servlet;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationServlet extends BaseAdminServlet {
    private static final transient Logger log = LoggerFactory.getLogger(ConfigurationServlet.class);

    @Inject
    public ConfigurationServlet(@ComponentImport TemplateRenderer templateRenderer,
                                @ComponentImport I18nResolver i18nResolver,
                                @ComponentImport UserManager userManager,
                                @ComponentImport LoginUriProvider loginUriProvider) {
        super(templateRenderer, i18nResolver, userManager, loginUriProvider);
    }

    @Override
    protected void doAdminGet(HttpServletRequest request,
                              HttpServletResponse response) throws ServletException, IOException {
        // The map stays empty, so the template gets no values from this servlet; any key added
        // here becomes a variable the template can read.
        Map<String, Object> params = new HashMap<>();
        templateRenderer.render("templates/configuration.vm", params, response.getWriter());
    }
}
