package com.veltefen;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/**
 * Robolectric's own IsoDep shadow answers transceive from canned responses; this empty one lets
 * IsoDep run its real code against the tag's service, as NfcB does.
 */
@Implements(IsoDep.class)
public class RealIsoDep extends ShadowBasicTagTechnology {
}
