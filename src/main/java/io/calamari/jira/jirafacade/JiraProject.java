/*
 * Mutable bean for a project's id, name and key. ConfigurationEndpointTest sets only the name and
 * key and reads the id from what createJiraProject returns.
 */
package io.calamari.jira.jirafacade;

/**
 * Plain holder of a Jira project.
 */
public class JiraProject {
    /**
     * Stays null until it is set.
     */
    private Long id;
    private String name;
    private String key;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "JiraProject{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
