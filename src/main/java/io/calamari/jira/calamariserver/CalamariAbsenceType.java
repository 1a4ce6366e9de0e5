/*
 * Holds an absence type's id and name; with no setters, the private fields are filled only by a
 * reflective reader.
 */
package io.calamari.jira.calamariserver;

/**
 * Entry of .../get-absence-types from Calamari App.
 */
public class CalamariAbsenceType {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CalamariAbsenceType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
