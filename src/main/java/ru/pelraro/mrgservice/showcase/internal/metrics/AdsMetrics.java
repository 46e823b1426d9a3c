/*
 * Writes the hash-check failure, with its campaign id, as a debug log line.
 */
package ru.pelraro.mrgservice.showcase.internal.metrics;

import ru.pelraro.mrgservice.MRGSLog;

/**
 * Ads metrics for the library's server, which is not part of this code: written to MRGSLog only.
 */
public class AdsMetrics {
    public static void hashCheckingError(String campaignId) {
        MRGSLog.d("AdsMetrics hashCheckingError: " + campaignId);
    }
}
