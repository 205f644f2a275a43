/*
 * Read-only model of a GeoJSON FeatureCollection. There are no setters or constructors, so only
 * reflection such as Gson can fill it. Only features and each feature's geometry coordinates have
 * getters. For example, the first point of the first ring of the first polygon is
 * coordinates.get(0).get(0).get(0).
 */
package cn.com.solvitro.jkq.main.square;

import java.util.List;

/**
 * 网格区域数据(GeoJSON的FeatureCollection), 每个要素的几何为MultiPolygon
 */
public class RegionPathGeo {
    private String type;

    private List<FeaturesBean> features;

    public List<FeaturesBean> getFeatures() {
        return features;
    }

    public static class FeaturesBean {
        private String id;

        private GeometryBean geometry;

        public GeometryBean getGeometry() {
            return geometry;
        }

        public static class GeometryBean {
            private String type;

            /** 多边形 - 环 - 点 - 经度,纬度 */
            private List<List<List<List<Double>>>> coordinates;

            public List<List<List<List<Double>>>> getCoordinates() {
                return coordinates;
            }
        }
    }
}
