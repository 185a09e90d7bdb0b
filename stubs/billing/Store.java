// Stand-in for the app store's billing service, which no registry here serves. It answers unpaid:
// nothing is owned and no purchase goes through, unless a test's own call says otherwise.
package billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class Store {
    private static boolean paysForTest;
    private static final Set<String> owned = new HashSet<>();

    private Store() {
    }

    /**
     * For tests only: makes later purchases go through, or (false) forgets every purchase.
     */
    public static void answerPaidForTest(boolean paid) {
        paysForTest = paid;
        if (!paid) owned.clear();
    }

    public static boolean owns(String sku) {
        return owned.contains(sku);
    }

    /**
     * Asks the store to sell the item; true only when it was paid for.
     */
    public static boolean purchase(Activity activity, String sku) {
        if (paysForTest) owned.add(sku);
        return paysForTest;
    }
}
