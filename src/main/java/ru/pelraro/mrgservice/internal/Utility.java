/*
 * Holds one static check that asks the package manager whether any installed service handles the
 * custom-tabs connection action.
 */
package ru.pelraro.mrgservice.internal;

import android.content.Context;
import android.content.Intent;

import androidx.browser.customtabs.CustomTabsService;

public class Utility {
    /**
     * True when an installed app offers a browser custom-tabs service.
     */
    public static boolean isCustomTabSupported(final Context context) {
        final Intent intent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // Any matching service is enough, and flags 0 asks for no extra information;
        // FacebookMobileTest registers such a service so that this returns true.
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
