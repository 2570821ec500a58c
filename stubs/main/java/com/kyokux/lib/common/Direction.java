// Stand-in for the kyokux utility library (com.kyokux.lib): navigation direction.
package com.kyokux.lib.common;

public enum Direction {
    UP, DOWN, LEFT, RIGHT
}
