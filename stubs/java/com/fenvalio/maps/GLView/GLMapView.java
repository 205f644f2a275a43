// Stand-in for the map SDK's OpenGL surface (a renderer): it runs its Renderer on the UI thread with
// a GL10 that draws nothing, so the map's Java drawing path (overlays, textures) runs.
package com.fenvalio.maps.GLView;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class GLMapView extends View {
    private static final GL10 NO_GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return type == boolean.class ? false : type == int.class ? 0 : type == float.class ? 0f : null;
            });
    private GLSurfaceView.Renderer mRenderer;
    private boolean mRenderPending;

    public GLMapView(Context context) {
        super(context);
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        if (renderer instanceof MapRender) {
            ((MapRender) renderer).mView = (com.fenvalio.maps.VecMapView) this;
        }
    }

    public void setRenderMode(int renderMode) {
    }

    public void requestRender() {
        if (mRenderPending) {
            return;
        }
        mRenderPending = true;
        // Frames run on the UI thread, and requests made while one is pending merge into it,
        // whereas GLSurfaceView draws on its own GL thread.
        post(new Runnable() {
            @Override
            public void run() {
                mRenderPending = false;
                if (mRenderer != null && getWidth() > 0) {
                    mRenderer.onDrawFrame(NO_GL);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRenderer != null) {
            mRenderer.onSurfaceChanged(NO_GL, w, h);
        }
        requestRender();
    }
}
