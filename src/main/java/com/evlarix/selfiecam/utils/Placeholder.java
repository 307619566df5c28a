/*
 * Declares an empty package-private class with no members.
 */
package com.evlarix.selfiecam.utils;

class Placeholder {
}
