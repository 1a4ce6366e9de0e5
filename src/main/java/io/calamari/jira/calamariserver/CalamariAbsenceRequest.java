/*
 * Models one absence request: ids, employee, a status string and a list of per-day entries. Start
 * date, end date and total seconds are not stored; each getter computes them from the day list on
 * every call. The Builder fills one instance through chained calls and build hands back that same
 * instance. RequestDay holds one date and its time amount.
 */
package io.calamari.jira.calamariserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Represents entry from .../get-absence-requests?month=3&year=3 endpoint.
 */
public class CalamariAbsenceRequest {

    /**
     * Status values written by the builder's shortcut methods; the status field itself is a plain
     * String, so setStatus or status(String) can put any other value there.
     */
    public final static String STATUS_APPROVED = "APPROVED";
    public final static String STATUS_PENDING_CANCELLATION = "PENDING_CANCELLATION";
    public final static String STATUS_CANCELLED = "CANCELLED";

    public final static String STATUS_PENDING = "PENDING";


    private Long id;
    private Long typeId;
    private Long calamariEmployeeId;
    private String calamariEmployeeEmail;
    private String status;

    /**
     * Starts as an empty mutable list, so the builder's addDay can append without a null check and
     * the derived getters work on a new object.
     */
    private List<RequestDay> days = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    /**
     * Earliest date among the days in natural LocalDate order, e.g. days on the 5th and the 3rd
     * give the 3rd; null when the list is empty.
     */
    public LocalDate getDateStart() {
        return days.stream()
                .map(
                        e -> e.getDate()
                )
                .min(
                        Comparator.naturalOrder()
                )
                .orElse(null);

    }

    /**
     * Last day returned for this absence request.
     * @return last
     */
    public LocalDate getDateEnd() {
        // Latest date in natural order, e.g. days on the 3rd and the 5th give the 5th; null when
        // the list is empty.
        return days.stream()
                .map(
                        e -> e.getDate()
                )
                .max(
                        Comparator.naturalOrder()
                )
                .orElse(null);

    }

    /**
     * Total amount of time for this absence
     * @return delta time for this absence request.
     */
    public Long getAmountSeconds() {
        // Adds up every day's seconds, e.g. 28800 and 14400 give 43200; an empty list gives 0.
        return days.stream()
                .mapToLong(
                        RequestDay::getAmountSeconds
                ).sum();
    }

    public Long getCalamariEmployeeId() {
        return calamariEmployeeId;
    }

    public void setCalamariEmployeeId(Long calamariEmployeeId) {
        this.calamariEmployeeId = calamariEmployeeId;
    }

    /**
     * Email of user creating this request.
     * @return email
     */
    public String getCalamariEmployeeEmail() {
        return calamariEmployeeEmail;
    }

    public void setCalamariEmployeeEmail(String calamariEmployeeEmail) {
        this.calamariEmployeeEmail = calamariEmployeeEmail;
    }

    /**
     * Status of this request.
     * @return status
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<RequestDay> getDays() {
        return days;
    }

    public void setDays(List<RequestDay> days) {
        this.days = days;
    }

    public static class Builder {
        /**
         * The single instance every builder call changes; build returns it as is, so calls made on
         * the builder after build still alter the returned object.
         */
        private CalamariAbsenceRequest request = new CalamariAbsenceRequest();

        /**
         * Private, so builders are made only through absenceRequest().
         */
        private Builder() {}

        public static Builder absenceRequest() {
            return new Builder();
        }

        public Builder id(Long id) {
            request.id = id;
            return this;
        }

        public Builder typeId(Long typeId) {
            request.typeId = typeId;
            return this;
        }

        /**
         * The primitive id is boxed into calamariEmployeeId; both employee fields are set
         * together.
         */
        public Builder employee(long id, String email) {
            request.calamariEmployeeEmail = email;
            request.calamariEmployeeId = id;
            return this;
        }

        public Builder statusPending() {
            request.status = STATUS_PENDING;
            return this;
        }

        public Builder statusPendingCancellation() {
            request.status = STATUS_PENDING_CANCELLATION;
            return this;
        }

        public Builder statusApproved() {
            request.status = STATUS_APPROVED;
            return this;
        }

        public Builder statusCancelled() {
            request.status = STATUS_CANCELLED;
            return this;
        }

        /**
         * Unlike the shortcut methods, this accepts any string, null included.
         */
        public Builder status(String status) {
            request.setStatus(status);
            return this;
        }

        public Builder addDay(LocalDate day, Long seconds) {
            // Each call appends a new entry, so adding the same date twice keeps both, and both
            // count towards the total seconds.
            RequestDay requestDay = new RequestDay(day, seconds);
            request.days.add(requestDay);
            return this;
        }

        public CalamariAbsenceRequest build() {
            return request;
        }
    }

    /**
     * Request conists of one or more days. For each day a time delta is returned.
     */
    public static class RequestDay {

        /**
         * Date relating to request
         */
        private LocalDate date;

        /**
         * In case of hourly request delta time value reflecting amount of time spent relative to amount of time possible
         * determined by company working schedule.
         */
        private Long amountSeconds;

        /**
         * Leaves date and amount null until the setters run.
         */
        public RequestDay() {
        }

        public RequestDay(LocalDate date, Long amountSeconds) {
            this.date = date;
            this.amountSeconds = amountSeconds;
        }

        public LocalDate getDate() {
            return date;
        }

        public void setDate(LocalDate date) {
            this.date = date;
        }

        public Long getAmountSeconds() {
            return amountSeconds;
        }

        public void setAmountSeconds(Long amountSeconds) {
            this.amountSeconds = amountSeconds;
        }

        @Override
        public String toString() {
            return "RequestDay{" +
                    "date=" + date +
                    ", amountSeconds=" + amountSeconds +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Calls getDateStart and getDateEnd, so printing scans the days list twice; the size is
        // printed as "null" when days is null.
        return "CalamariAbsenceRequest{" +
                "id=" + id +
                ", typeId=" + typeId +
                ", calamariEmployeeId=" + calamariEmployeeId +
                ", calamariEmployeeEmail='" + calamariEmployeeEmail + '\'' +
                ", status='" + status + '\'' +
                ", getDateStart='" + getDateStart() + '\'' +
                ", getDateEnd='" + getDateEnd() + '\'' +
                ", days.size=" + (days != null ? days.size() : "null") +
                '}';
    }
}
