// Stand-in for the consent SDK's entry point (not served here).
package consent;

import android.content.Context;

public class ConsentUserMessaging {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }
}
