package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK: the state the SDK reports once it is initialized.
 */
public interface InitializationStatus {
}
