/*
 * Gates GET requests to admin pages. doGet lets a request through only when its user is a system
 * admin; it then sets an HTML UTF-8 content type and hands over to the subclass's doAdminGet.
 * Anyone else is redirected to the login address, which carries the full requested URL. Subclasses
 * render through the shared templateRenderer.
 */
package io.calamari.jira.config.servlet;

import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.net.URI;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lets only a signed-in admin reach the page; anyone else is sent to the login address, which
 * brings the user back to the page asked for.
 */
public abstract class BaseAdminServlet extends HttpServlet {

    protected final TemplateRenderer templateRenderer;
    private final UserManager userManager;
    private final LoginUriProvider loginUriProvider;

    protected BaseAdminServlet(TemplateRenderer templateRenderer, I18nResolver i18nResolver,
                               UserManager userManager, LoginUriProvider loginUriProvider) {
        this.templateRenderer = templateRenderer;
        this.userManager = userManager;
        this.loginUriProvider = loginUriProvider;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String username = userManager.getRemoteUsername(request);
        if (username == null || !userManager.isSystemAdmin(username)) {
            // The query string is appended by hand because getRequestURL leaves it out; without
            // this step the user would come back to the page without its parameters.
            StringBuffer requestUrl = request.getRequestURL();
            if (request.getQueryString() != null) {
                requestUrl.append('?').append(request.getQueryString());
            }
            // The provider builds the login URI around this address; AdminPagesTest sees it
            // percent-encoded as os_destination.
            response.sendRedirect(loginUriProvider.getLoginUri(URI.create(requestUrl.toString())).toASCIIString());
            return;
        }
        response.setContentType("text/html;charset=utf-8");
        doAdminGet(request, response);
    }

    protected abstract void doAdminGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
