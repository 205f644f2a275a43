// Stand-in for the map SDK's OpenGL projection helper: GL screen coordinates are taken to be the
// view's own pixels.
package com.fenvalio.maps.GLView;

import javax.microedition.khronos.opengles.GL10;

public class GLProject {
    public void getGLMatrix(GL10 gl) {
    }

    public void Screen2GLScreen(int x, int y, int[] out) {
        out[0] = x;
        out[1] = y;
    }

    public void GLScreen2Screen(int x, int y, int[] out) {
        out[0] = x;
        out[1] = y;
    }
}
