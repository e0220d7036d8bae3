package org.jetbrains.annotations;

/** Stand-in for the host IDE's annotation: the value may be null. */
public @interface Nullable {
}
