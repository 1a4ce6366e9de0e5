/*
 * Keeps an immutable copy of synchronisation records and answers lookups by absence type, month
 * and year. Both queries scan every record in turn.
 */
package io.calamari.jira.calamariserver;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

public class SynchroTable {

    private final Collection<SynchroTableRecord> synchroTableRecords;

    public SynchroTable(Collection<SynchroTableRecord> synchroTableRecords) {
        // ImmutableList.copyOf copies the elements, so later changes to the caller's collection do
        // not show here; it throws on null elements.
        this.synchroTableRecords = ImmutableList.copyOf(synchroTableRecords);
    }

    public Collection<SynchroTableRecord> getSynchroTableRecords() {
        return synchroTableRecords;
    }

    /**
     * Checks whether a stored record for the same absence type, month and year has the same hash
     * as the given record. Returns false when no such stored record exists.
     */
    public boolean isSynchroStatusTheSame(SynchroTableRecord record) {
        // When several stored records match, findAny may return any one of them. Objects.equals
        // treats two null hashes as equal.
        Optional<SynchroTableRecord> foundSynchroRecord = synchroTableRecords.stream()
                .filter(
                        storedRecord -> storedRecord.getAbsenceType() == record.getAbsenceType()
                ).filter(
                        storedRecord -> storedRecord.getMonth() == record.getMonth()
                ).filter(
                        storedRecord -> storedRecord.getYear() == record.getYear()
                ).findAny();

        if(foundSynchroRecord.isPresent()) {
            SynchroTableRecord storedSynchroRecord = foundSynchroRecord.get();
            return Objects.equals(storedSynchroRecord.getHash(), record.getHash());
        }

        return false;
    }

    /**
     * Uses the same three-field match as isSynchroStatusTheSame but ignores the hash; true when at
     * least one stored record matches.
     */
    public boolean correspondingSynchroRecordExists(SynchroTableRecord record) {
        return synchroTableRecords.stream()
                .filter(
                        storedRecord -> storedRecord.getAbsenceType() == record.getAbsenceType()
                ).filter(
                        storedRecord -> storedRecord.getMonth() == record.getMonth()
                ).filter(
                        storedRecord -> storedRecord.getYear() == record.getYear()
                ).findAny().isPresent();
    }

    @Override
    public String toString() {
        return "SynchroTable{" +
                "synchroTableRecords=" + synchroTableRecords +
                '}';
    }
}
