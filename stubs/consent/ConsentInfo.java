// Stand-in for the consent service's entry point, which is not rebuilt here.
package consent;

import android.app.Activity;

public class ConsentInfo {
    public final Object provider = new BillingConnector();

    public static ConsentInfo getInstance(Activity activity) {
        return new ConsentInfo();
    }
}
