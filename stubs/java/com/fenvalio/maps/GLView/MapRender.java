// Stand-in for the map SDK's OpenGL renderer: each frame hands on to the map view's DrawMap.
package com.fenvalio.maps.GLView;

import android.opengl.GLSurfaceView;

import com.fenvalio.maps.VecMapView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapRender implements GLSurfaceView.Renderer {
    VecMapView mView;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mView.getController().ResizeGLScene(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mView.DrawMap(gl);
    }
}
