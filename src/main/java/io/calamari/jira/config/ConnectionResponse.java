/*
 * Carries the outcome of a connect attempt. Either success and the base address come from the
 * reply, or errorResponse builds a failure that holds only an error code.
 */
package io.calamari.jira.config;

/**
 * Reply of Calamari's connect call, read with Gson. A failed connection carries only an error code.
 */
public class ConnectionResponse {
    private boolean success;
    private String baseUrl;
    private String errorCode;

    /**
     * Leaves success false and baseUrl null, so callers see a failure with nothing but the code.
     */
    public static ConnectionResponse errorResponse(String errorCode) {
        ConnectionResponse response = new ConnectionResponse();
        response.errorCode = errorCode;
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String toString() {
        return "ConnectionResponse{" +
                "success=" + success +
                ", baseUrl='" + baseUrl + '\'' +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }
}
