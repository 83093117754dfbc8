// Stand-in for the consent service's provider, which is not rebuilt here: it hands out the
// consent form.
package consent;

public class BillingConnector {
    public Object get() {
        return new ConsentForm();
    }
}
