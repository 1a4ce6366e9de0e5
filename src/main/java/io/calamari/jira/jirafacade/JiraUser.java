/*
 * Immutable holder whose three fields are set only in the constructor; it has no getters, so its
 * values can be read only through toString.
 */
package io.calamari.jira.jirafacade;

/**
 * Plain holder of a Jira user found by e-mail.
 */
public class JiraUser {
    private final String displayName;
    private final String email;
    private final String username;

    public JiraUser(String displayName, String email, String username) {
        this.displayName = displayName;
        this.email = email;
        this.username = username;
    }

    @Override
    public String toString() {
        return "JiraUser{" +
                "displayName='" + displayName + '\'' +
                ", email='" + email + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
