// Stand-in for the Google Mobile Ads SDK: the value of a paid event. The stand-in always reports
// zero micros in USD.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's, this has no precision type.
 */
public final class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
