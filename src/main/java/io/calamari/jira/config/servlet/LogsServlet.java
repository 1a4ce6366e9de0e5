/*
 * Shows stored synchronization errors on a page. On each GET, doAdminGet asks
 * IssueSynchronizationDao for RequestErrorLog entries built from invalid absence requests. It puts
 * that list into the template context under requestErrorLogs and renders errorlogs.vm to the
 * response writer. The DAO is the only state this class adds, and the constructor sets it once.
 */
package io.calamari.jira.config.servlet;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.templaterenderer.TemplateRenderer;

import io.calamari.jira.sync.absenceissue.IssueSynchronizationDao;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LogsServlet extends BaseAdminServlet {
    private static final transient Logger log = LoggerFactory.getLogger(LogsServlet.class);

    /**
     * The DAO is queried again on every request, so nothing from an earlier page view is cached
     * here.
     */
    private IssueSynchronizationDao issueSynchronizationDao;

    @Inject
    public LogsServlet(@ComponentImport TemplateRenderer templateRenderer,
                       @ComponentImport I18nResolver i18nResolver,
                       @ComponentImport UserManager userManager,
                       @ComponentImport LoginUriProvider loginUriProvider,
                       IssueSynchronizationDao issueSynchronizationDao
    ) {
        super(templateRenderer, i18nResolver, userManager, loginUriProvider);
        this.issueSynchronizationDao = issueSynchronizationDao;
    }

    @Override
    protected void doAdminGet(HttpServletRequest request,
                              HttpServletResponse response) throws ServletException, IOException {
        Map<String, Object> params = new HashMap<>();

        // The list goes to the template as it comes from the DAO, with no filtering or sorting in
        // this method.
        List<RequestErrorLog> requestErrorLogsBaseOnInvalidAbsenceRequests = issueSynchronizationDao.getRequestErrorLogsBaseOnInvalidAbsenceRequests();
        // The key requestErrorLogs must match the name errorlogs.vm reads, or the template gets no
        // list.
        params.put("requestErrorLogs", requestErrorLogsBaseOnInvalidAbsenceRequests);

        templateRenderer.render("templates/errorlogs.vm", params, response.getWriter());
    }
}
