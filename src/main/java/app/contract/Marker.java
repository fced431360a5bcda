package app.contract;

/**
 * A marker interface without members.
 */
public interface Marker {}
