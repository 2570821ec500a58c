/*
 * Declares an empty package-private class with no members.
 */
package com.obnoro.tvbrowser.database;

class EmptyPlaceholder {
}
