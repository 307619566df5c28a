package io.fabric.sdk.android;

/** Stand-in for the Fabric SDK's kit base class (not the real library): a named part given to Fabric.with. */
public abstract class Kit {
}
