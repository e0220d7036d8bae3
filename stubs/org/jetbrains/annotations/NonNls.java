package org.jetbrains.annotations;

/** Stand-in for the host IDE's annotation: the string is not to be translated. */
public @interface NonNls {
}
