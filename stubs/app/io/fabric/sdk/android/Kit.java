// Stand-in for Fabric's Kit (crash-reporting SDK, not served): a kit passed to Fabric.with; does nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
