// Stand-in for Google Play Billing's old SkuDetails (Play Billing 3 and earlier). The stand-in
// client never returns one.
package com.android.billingclient.api;

public abstract class SkuDetails {
}
