package io.calamari.jira.calamariserver;

/**
 * One absence type, month and year with the hash of its absence requests; entry of
 * .../get-synchro-table from Calamari App or of the stored synchro table.
 */
public class SynchroTableRecord {
    private long absenceType;
    private int month;
    private int year;
    private String hash;

    public long getAbsenceType() {
        return absenceType;
    }

    public void setAbsenceType(long absenceType) {
        this.absenceType = absenceType;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public String toString() {
        return "SynchroTableRecord{" +
                "absenceType=" + absenceType +
                ", month=" + month +
                ", year=" + year +
                ", hash='" + hash + '\'' +
                '}';
    }
}
