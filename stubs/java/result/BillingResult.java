// Stand-in for the app-store billing wrapper's result type; the app only names the type.
package result;

public class BillingResult {
}
