// Stands in for Google Mobile Ads' AdListener; J() is called when a shown ad closes.
package com.google.android.gms.ads;

public class AdListener {
    public void J() {
    }
}
