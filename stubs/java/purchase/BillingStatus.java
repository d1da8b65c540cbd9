// Stand-in for the app-store billing wrapper's error status, carrying an error code.
package purchase;

public class BillingStatus {

    public enum ErrorCode { BILLING_UNAVAILABLE }

    private final ErrorCode errorCode;

    public BillingStatus(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
