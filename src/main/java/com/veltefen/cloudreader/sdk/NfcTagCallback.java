/*
 * Declares one no-argument callback, onEnableReaderMode, for implementers to supply.
 */
package com.veltefen.cloudreader.sdk;

public interface NfcTagCallback {
    void onEnableReaderMode();
}
