// Stand-in for the TV voice SDK: the scene listener (answers the scene query, executes a scene command).
package com.b.a.a;

import android.content.Intent;

public interface a_2 {

    /** The scene JSON: "_scene" and its "_commands". */
    String a();

    /** Executes one command intent (extras "_scene", "_command", "_action", ...). */
    void a(Intent intent);
}
