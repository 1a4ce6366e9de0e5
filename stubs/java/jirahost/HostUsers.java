/*
 * Stand-in for Jira's users and sign-in, plainly: users come from the users file, and a request
 * carrying HTTP basic credentials of a listed user is that user; any other request is anonymous.
 */
package jirahost;

import com.atlassian.jira.bc.user.search.UserSearchParams;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.sal.api.user.UserManager;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class HostUsers implements JiraAuthenticationContext, UserManager, UserSearchService, LoginUriProvider {

    /** One line of the users file: username,password,display name,e-mail,active,admin. */
    record User(String username, String password, String displayName, String email, boolean active, boolean admin)
            implements ApplicationUser {
        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getEmailAddress() {
            return email;
        }

        @Override
        public boolean isActive() {
            return active;
        }
    }

    private final List<User> users;
    private final ThreadLocal<User> signedIn = new ThreadLocal<>();

    HostUsers(Path usersFile) throws IOException {
        users = Files.readAllLines(usersFile).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split(",", -1))
                .map(f -> new User(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(),
                        Boolean.parseBoolean(f[4].trim()), Boolean.parseBoolean(f[5].trim())))
                .toList();
    }

    User byName(String username) {
        return users.stream().filter(u -> u.username().equals(username)).findFirst().orElse(null);
    }

    @Override
    public ApplicationUser getLoggedInUser() {
        return signedIn.get();
    }

    @Override
    public String getRemoteUsername(HttpServletRequest request) {
        // The request argument is ignored: the name comes from the user the sign-in filter set on
        // this thread, so a call from any other thread gives null.
        User user = signedIn.get();
        return user == null ? null : user.username();
    }

    @Override
    public boolean isSystemAdmin(String username) {
        User user = byName(username);
        return user != null && user.admin();
    }

    @Override
    public Iterable<ApplicationUser> findUsersByEmail(String email) {
        return users.stream().filter(u -> u.email().equals(email)).map(ApplicationUser.class::cast).toList();
    }

    @Override
    public List<ApplicationUser> findUsers(String query, UserSearchParams params) {
        String prefix = query.toLowerCase();
        return users.stream()
                .filter(u -> u.active() ? params.includeActive() : params.includeInactive())
                .filter(u -> (!prefix.isEmpty() || params.allowEmptyQuery())
                        && (u.username().toLowerCase().startsWith(prefix)
                        || u.displayName().toLowerCase().startsWith(prefix)
                        || u.email().toLowerCase().startsWith(prefix)))
                .map(ApplicationUser.class::cast).toList();
    }

    @Override
    public URI getLoginUri(URI returnUri) {
        // This points at the host's /login servlet; Jira's own sign-in page is login.jsp, which
        // takes the same os_destination parameter.
        return URI.create("/login?os_destination=" + URLEncoder.encode(returnUri.toString(), StandardCharsets.UTF_8));
    }

    /** The user whose basic credentials the request carries, or null. */
    private User fromCredentials(HttpServletRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        User user = byName(credentials[0]);
        return user != null && user.active() && credentials.length == 2
                && Objects.equals(user.password(), credentials[1]) ? user : null;
    }

    private static void challenge(HttpServletResponse response) throws IOException {
        response.setHeader("WWW-Authenticate", "Basic realm=\"Jira\"");
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    /** Signs the request's user in for its thread; REST calls without a user get a challenge. */
    Filter signInFilter() {
        return new Filter() {
            @Override
            public void init(FilterConfig config) {
            }

            @Override
            public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
                    throws IOException, ServletException {
                HttpServletRequest request = (HttpServletRequest) servletRequest;
                User user = fromCredentials(request);
                // Every /rest/ call without valid credentials is refused here, even to resources
                // marked @AnonymousAllowed, which Jira would let through anonymously.
                if (user == null && request.getRequestURI().startsWith("/rest/")) {
                    challenge((HttpServletResponse) servletResponse);
                    return;
                }
                signedIn.set(user);
                try {
                    chain.doFilter(servletRequest, servletResponse);
                } finally {
                    signedIn.remove();
                }
            }

            @Override
            public void destroy() {
            }
        };
    }

    /** The login address: asks for credentials, then sends the user on to the page asked for. */
    HttpServlet loginServlet() {
        return new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                // No session is kept, unlike Jira's sign-in: the redirect happens only when this
                // very request carries valid basic credentials.
                if (signedIn.get() == null) {
                    challenge(response);
                    return;
                }
                String destination = request.getParameter("os_destination");
                response.sendRedirect(destination == null ? "/" : destination);
            }
        };
    }
}
