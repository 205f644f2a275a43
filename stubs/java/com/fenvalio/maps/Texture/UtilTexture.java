// Stand-in for the map SDK's native texture base class (a renderer part).
package com.fenvalio.maps.Texture;

public abstract class UtilTexture {
    public void Release() {
    }
}
