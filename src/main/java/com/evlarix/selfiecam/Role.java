/*
 * Enum with exactly two constants, SENDER and RECEIVER, whose ordinals are 0 and 1.
 */
package com.evlarix.selfiecam;

enum Role {
    SENDER,
    RECEIVER
}
