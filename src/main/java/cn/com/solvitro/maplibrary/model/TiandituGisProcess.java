/*
 * Drives a tiled map whose base and annotation tiles come from WMTS endpoints, with one extra
 * layer image drawn on top; it extends PubGisProcess by filling in its tile grid settings and URL
 * builders. initBaseInfo sets the resolutions and origin and then calls initPartInfo, which
 * fetches the overlay service's layer list in the background; once getPartInfo parses that list
 * into partMapArray, the map is recentered. getPartLayersBitmap then renders the visible layers
 * into one bitmap off the main thread, and queryPartAttributeInfo turns a tapped point into
 * attribute maps. The static isSuperMapPart flag chooses one of two service protocols for all
 * three steps, so it must be set before initialization.
 */
package cn.com.solvitro.maplibrary.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.solvitro.httputils.callback.StringCallback;
import cn.com.solvitro.maplibrary.PubGisUtil;
import cn.com.solvitro.maplibrary.tools.BitMapUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiandituGisProcess extends PubGisProcess {
    private static String Tag = "----SuperMapPubGisProcess----";
    /**
     * Static, so it is shared by every instance. It is read at init, render and query time, so
     * changing it between those steps mixes the two protocols.
     */
    private static boolean isSuperMapPart = false;
    /**
     * First element of the layer-list reply on the isSuperMapPart path, kept with its subLayers
     * removed. buildTempLayerSetJson re-attaches only the visible sublayers before each render.
     */
    private JSONObject mainLayer;
    /**
     * Last visible layer seen by buildTempLayerSetJson; queryPartAttributeInfo_SuperMap queries it
     * by alias name, so an image must have been requested first.
     */
    private MapLayer queryLayer;
    /**
     * Raw sublayer JSON keyed by its index in the service's original list, which is also the
     * MapLayer id given in getPartInfo.
     */
    private Map<Integer, JSONObject> layersMap = new HashMap<>();

    /**
     * Twenty-one scale denominators indexed by currentLevel + 1, one more than resolutions has
     * entries, so the deepest level (19) still reads index 20.
     */
    private double[] scales =  new double[]{5.909951971416692E8D,
            2.954975985708346E8D,
            1.477487992854173E8D,
            7.387439964270864E7D,
            3.693719982135432E7D,
            1.846859991067716E7D,
            9234299.95533858D,
            4617149.97766929D,
            2308574.988834645D,
            1154287.4944173226D,
            577143.7472086613D,
            288571.87360433064D,
            144285.93680216532D,
            72142.96840108266D,
            36071.48420054133D,
            18035.742100270665D,
            9017.871050135333D,
            4508.935525067666D,
            2254.467762533833D,
            1127.2338812669166D,
            563.6169406334583D};
    /**
     * Most recent render task; a new one is created on each getPartLayersBitmap call.
     */
    private AsyncPartMap asyncBaseMap = null;
    /**
     * Comma-separated ids of visible layers, for example "2,5", built by getPartLayersBitmap and
     * reused by the REST identify query.
     */
    String partLayerstr = "";

    /**
     * dislayername is later compared with each REST layer name, so a matching layer starts out
     * checked.
     */
    public TiandituGisProcess(Context context, String dislayername) {
        this.context = context;
        this.dislayername = dislayername;
    }

    /**
     * Call before initBaseInfo, because initPartInfo picks the metadata endpoint from this flag.
     */
    public static void setSuperMapPart(boolean superMapPart) {
        isSuperMapPart = superMapPart;
    }

    /**
     * 初始化天地图切片参数信息
     */
    @Override
    protected void initBaseInfo() {
        // Each resolution is half the previous one, starting at 0.703125 = 180/256 degrees per
        // pixel for a 256-pixel tile, so level 14 is about 4.29e-05 degrees per pixel.
        resolutions = new double[20];
        resolutions[0] = 0.7031250000000001d;
        resolutions[1] = 0.35156250000000006d;
        resolutions[2] = 0.17578125000000003d;
        resolutions[3] = 0.08789062500000001d;
        resolutions[4] = 0.04394531250000001d;
        resolutions[5] = 0.021972656250000003d;
        resolutions[6] = 0.010986328125000002d;

        resolutions[7] = 0.005493164062500001d;
        resolutions[8] = 0.0027465820312500004d;
        resolutions[9] = 0.0013732910156250002d;
        resolutions[10] = 0.0006866455078125001d;
        resolutions[11] = 0.00034332275390625005d;
        resolutions[12] = 0.00017166137695312503d;
        resolutions[13] = 8.583068847656251e-05d;
        resolutions[14] = 4.291534423828126e-05d;
        resolutions[15] = 2.145767211914063e-05d;
        resolutions[16] = 1.0728836059570314e-05d;
        resolutions[17] = 5.364418029785157e-06d;
        resolutions[18] = 2.6822090148925785e-06d;
        resolutions[19] = 1.3411045074462893e-06d;
        // The tile grid's origin is the top-left corner of a geographic (longitude/latitude)
        // extent.
        xorigin = -180;
        yorigin = 90;
        tileCols = 256;
        tileRows = 256;
        // The map starts at level 14, the first level served by the configured url1 rather than
        // the fixed host.
        currentLevel = 14;
        minLevel = 14;
        // With 20 resolutions, maxLevel is 19.
        maxLevel = resolutions.length - 1;
        // Must come after the grid values are set, because initPartInfo may call changeMapExtent
        // straight away.
        initPartInfo();
    }

    @Override
    protected void initPartInfo() {
        // Without an overlay service the map is centered at once, preferring hadlocationPoint over
        // gpsPoint; otherwise centering waits for the asynchronous metadata reply.
        if (TextUtils.isEmpty(partInfo)) {
            if (hadlocationPoint != null) {
                currentMapExtent.setCenterPoint(hadlocationPoint);
            } else if (gpsPoint != null) {
                currentMapExtent.setCenterPoint(gpsPoint);
            }

            changeMapExtent(currentMapExtent.getCenterPoint());
        } else {
            if (isSuperMapPart) {
                initPartInfo_SuperMap();
            } else {
                initPartInfo_Rest();
            }
        }
    }

    /**
     * 绑定当前图层列表，获取当前显示图层
     *
     * @param partMapArray 图层列表
     */
    @Override
    protected void getPartLayersBitmap(MapLayer[] partMapArray) {
        // A null or empty array leaves partLayerstr and the previous task untouched, and nothing
        // is rendered.
        if (partMapArray != null && partMapArray.length > 0) {
            partLayerstr = "";
            for (MapLayer layer : partMapArray) {
                if (layer.isVisible()) {
                    partLayerstr += layer.getId() + ",";
                }
            }

            // Strips the trailing comma only when at least one layer was visible; with none
            // visible, partLayerstr stays empty.
            if (!(partLayerstr.trim().equalsIgnoreCase(""))) {
                partLayerstr = partLayerstr.substring(0, partLayerstr.length() - 1);
            }

            // The download runs in doInBackground, and onPostExecute hands the bitmap to
            // mOnBaseMapFinishListen on the UI thread. A null bitmap from a failed download is
            // passed on as well.
            asyncBaseMap = new AsyncPartMap();
            asyncBaseMap.execute("0");
        }
    }

    private class AsyncPartMap extends AsyncTask<String, String, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            String mapurl = getPartUrl();
            return BitMapUtils.getURLBitmap2(mapurl);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            mOnBaseMapFinishListen.OnPartLayersSuccess(result);
        }
    }

    /**
     * Builds the overlay image URL for the current view. On the isSuperMapPart path this does
     * blocking network work to create a temporary layer set, so it is only called from the
     * background task.
     */
    private String getPartUrl() {
        String url;
        if (isSuperMapPart) {
            String tempLayerId = "";
            try {
                // Re-attaches the visible sublayers to mainLayer; getPartInfo must already have
                // run on this path, or mainLayer is unset.
                buildTempLayerSetJson();
                StringBuilder sb = new StringBuilder();
                sb.append(basicInfo).append("/tempLayersSet.json?returnPostAction=true&getMethodForm=true");
                String tempLayerSetUrl = sb.toString();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(mainLayer);
                String createTempLayerJson = PubGisUtil.getResponseData(tempLayerSetUrl, jsonArray.toString());
                JSONObject tempLayerObj = new JSONObject(createTempLayerJson);
                // If creation fails or throws, tempLayerId stays empty and the image request is
                // still sent with an empty layersID.
                tempLayerId = tempLayerObj.getBoolean("succeed") ? tempLayerObj.getString("newResourceID") : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(partInfo).append("/image.png?");
            sb.append("center={\"x\":").append(currentMapExtent.getCenterPoint().getX())
                    .append(",\"y\":").append(currentMapExtent.getCenterPoint().getY())
                    .append("}");
            // The scale is the reciprocal of a denominator; for example, currentLevel 14 reads
            // scales[15] = 18035.74, giving about 5.54e-05.
            sb.append("&scale=").append(1.0 / scales[currentLevel + 1]);
            sb.append("&layersID=").append(tempLayerId);
            sb.append("&transparent=true");
            sb.append("&width=").append(screenWidth);
            sb.append("&height=").append(screenHeight);
            sb.append("&cacheEnabled=false");
            url = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            // The REST path requests an export of the current extent's bounding box at screen
            // pixel size, showing only the ids in partLayerstr.
            sb.append(partInfo).append("/export").append("?bbox=")
                    .append(currentMapExtent.getMinX()).append(",")
                    .append(currentMapExtent.getMinY()).append(",")
                    .append(currentMapExtent.getMaxX()).append(",")
                    .append(currentMapExtent.getMaxY());
            sb.append("&layers=show:").append(partLayerstr);
            sb.append("&size=").append(screenWidth).append(",").append(screenHeight);
            sb.append("&bboxSR=&layerdefs=&imageSR=&format=png&transparent=true&dpi=96&f=image");
            url = sb.toString();
        }

        return url;
    }

    /**
     * 获得图层动态切片Url
     *
     * @param row 切片行数
     * @param col 切片列数
     */
    @Override
    public String getBaseMapUrl(long row, long col) {
        String tempUrl = "";
        // basicInfo holds two base URLs joined by "@#@". With fewer than two parts the method
        // returns an empty string rather than null.
        String[] urls = basicInfo.split("@#@");
        if (urls != null && urls.length >= 2) {
            String url1 = urls[0] + "&SERVICE=WMTS&VERSION=1.0.0&REQUEST=GetTile&FORMAT=image/png&TILEMATRIXSET=TileMatrixSet0";
            String url2 = urls[1] + "&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image/png&TileMatrixSet=TileMatrixSet0";

            // A tile outside minRow..maxRow or minClo..maxClo yields null, telling the caller to
            // skip it.
            if (row >= minRow && row <= maxRow && col >= minClo && col <= maxClo) {
                // The source depends on the level: below 14 a fixed vector tile host, 14–16 the
                // first configured URL, 17 and up the second. The TILEMATRIX sent is always
                // currentLevel + 1, so level 14 requests matrix 15.
                if (currentLevel < 14) {
                    tempUrl = "http://t0.fenvalio.com/vec_c/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=vec&STYLE=default" +
                            "&TILEMATRIXSET=c&TILEMATRIX=" + (currentLevel + 1) + "&TILEROW=" + row + "&TILECOL=" + col +
                            "&FORMAT=tiles";
                } else if (currentLevel < 17) {
                    tempUrl = url1 + "&TILEMATRIX=" + (currentLevel + 1) + "&STYLE=default&TILEROW=" + row + "&TILECOL=" + col;
                } else {
                    tempUrl = url2 + "&TileMatrix=" + (currentLevel + 1) + "&STYLE=default&TileRow=" + row + "&TileCol=" + col;
                }
            } else {
                // 切片超出范围
                tempUrl = null;
            }
        }

        return tempUrl;
    }

    /**
     * 获得注记图动态切片Url
     *
     * @param row 切片行数
     * @param col 切片列数
     */
    @Override
    public String getAnnotationUrl(long row, long col) {
        String tempUrl = "";
        // Same layout and level split as getBaseMapUrl, but read from annotationInfo and, below
        // level 14, the annotation layer of the fixed host.
        String[] urls = annotationInfo.split("@#@");
        if (urls != null && urls.length >= 2) {
            String url1 = urls[0] + "&SERVICE=WMTS&VERSION=1.0.0&REQUEST=GetTile&FORMAT=image/png&TILEMATRIXSET=TileMatrixSet0";
            String url2 = urls[1] + "&Service=WMTS&Request=GetTile&Version=1.0.0&Format=image/png&TileMatrixSet=TileMatrixSet0";

            if (row >= minRow && row <= maxRow && col >= minClo && col <= maxClo) {
                if (currentLevel < 14) {
                    tempUrl = "http://t0.fenvalio.com/cva_c/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=cva&STYLE=default" +
                            "&TILEMATRIXSET=c&TILEMATRIX=" + (currentLevel + 1) + "&TILEROW=" + row + "&TILECOL=" + col +
                            "&FORMAT=tiles";
                } else if (currentLevel < 17) {
                    tempUrl = url1 + "&TILEMATRIX=" + (currentLevel + 1) + "&STYLE=default&TILEROW=" + row + "&TILECOL=" + col;
                } else {
                    tempUrl = url2 + "&TileMatrix=" + (currentLevel + 1) + "&STYLE=default&TileRow=" + row + "&TileCol=" + col;
                }
            } else {
                // 切片超出范围
                tempUrl = null;
            }
        }

        return tempUrl;
    }

    /**
     * Walks the field partMapArray, not the array passed to getPartLayersBitmap. Each visible
     * layer's stored JSON is flagged visible and added to the set, and the last one becomes
     * queryLayer.
     */
    private void buildTempLayerSetJson() throws Exception {
        try {
            JSONObject layerSetObj = new JSONObject();
            JSONArray layerSet = new JSONArray();
            if (partMapArray != null) {
                for (int i = 0; i < partMapArray.length; i++) {
                    MapLayer layer = partMapArray[i];
                    if (layer != null && layer.isVisible()) {
                        // Assumes every visible id has an entry in layersMap, which holds only
                        // when partMapArray came from getPartInfo's isSuperMapPart branch.
                        JSONObject layerObj = layersMap.get(layer.getId());
                        layerObj.put("visible", true);
                        layerSet.put(layerObj);
                        queryLayer = layer;
                    }
                }

                layerSetObj.put("layers", layerSet);
                // Replaces any earlier subLayers, so only the layers visible now are sent.
                mainLayer.put("subLayers", layerSetObj);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 根据地图点，获取该地图点的属性信息
     */
    @Override
    protected List<PartsObjectAttributes> queryPartAttributeInfo(MapPoint point) {
        if (isSuperMapPart) {
            return queryPartAttributeInfo_SuperMap(point);
        } else {
            return queryPartAttributeInfo_Rest(point);
        }
    }

    private void initPartInfo_Rest(){
        // REST metadata is read as JSON from the service root. On error the exception is only
        // printed and the map is not recentered.
        String url = partInfo + "?f=json";
        PubGisUtil.getJsonContent(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                // Centering happens only after a successful parse, so partMapArray is filled
                // before changeMapExtent triggers any redraw.
                if (getPartInfo(response)) {
                    if (hadlocationPoint != null) {
                        currentMapExtent.setCenterPoint(hadlocationPoint);
                    } else if (gpsPoint != null) {
                        currentMapExtent.setCenterPoint(gpsPoint);
                    }

                    changeMapExtent(currentMapExtent.getCenterPoint());
                }
            }
        });
    }

    private void initPartInfo_SuperMap(){
        // On this path the layer list comes from layers.json, which getPartInfo reads as a JSON
        // array.
        String url = partInfo + "/layers.json";
        PubGisUtil.getJsonContent(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (getPartInfo(response)) {
                    if (hadlocationPoint != null) {
                        currentMapExtent.setCenterPoint(hadlocationPoint);
                    } else if (gpsPoint != null) {
                        currentMapExtent.setCenterPoint(gpsPoint);
                    }

                    changeMapExtent(currentMapExtent.getCenterPoint());
                }
            }
        });
    }

    /**
     * Fills partMapArray from the service reply and returns true on success. Empty input or any
     * parse failure returns false and leaves earlier state as it was.
     */
    private boolean getPartInfo(String response) {
        if (!TextUtils.isEmpty(response)) {
            if (!isSuperMapPart) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray layersArray = obj.getJSONArray("layers");
                    if (layersArray != null) {
                        this.partMapArray = new MapLayer[layersArray.length()];
                        for (int i = 0; i < layersArray.length(); i++) {
                            JSONObject layer = layersArray.getJSONObject(i);
                            // A layer starts checked only when its name exactly equals a non-empty
                            // dislayername.
                            boolean isChecked = !TextUtils.isEmpty(dislayername) && dislayername.equals(layer.getString("name"));
                            MapLayer mapLayer = new MapLayer(layer.getInt("id"), layer.getString("name"), isChecked);
                            partMapArray[i] = mapLayer;
                        }

                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Only the first root entry is used. Its sublayers become the pickable layers,
                    // and the entry itself becomes the template later sent to create temporary
                    // layer sets.
                    JSONArray root = new JSONArray(response);
                    mainLayer = root.getJSONObject(0);
                    JSONObject config = mainLayer.getJSONObject("subLayers");
                    JSONArray layerJsonArray = config.getJSONArray("layers");
                    List<MapLayer> layersList = new ArrayList<>();
                    for (int i = 0; i < layerJsonArray.length(); i++) {
                        JSONObject layer = layerJsonArray.getJSONObject(i);
                        String name = layer.getString("caption");
                        String aliasName = layer.getString("name");
                        boolean visible = layer.getBoolean("visible");
                        // Keeps only sublayers that are hidden on the server and whose caption
                        // does not contain "专题图". Their index i is kept as the id, so ids may skip
                        // numbers.
                        if (name != null && name.indexOf("专题图") < 0 && !visible) {
                            MapLayer mapLayer = new MapLayer(i, name, aliasName, false);
                            layersList.add(mapLayer);
                            layersMap.put(i, layer);
                        }
                    }

                    this.partMapArray = new MapLayer[layersList.size()];
                    layersList.toArray(partMapArray);
                    // Removed so buildTempLayerSetJson can supply just the chosen sublayers.
                    mainLayer.remove("subLayers");
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 根据任意地图点，获取该地图点的属性信息
     */
    private List<PartsObjectAttributes> queryPartAttributeInfo_SuperMap(MapPoint point) {
        List<PartsObjectAttributes> tempList = new ArrayList<PartsObjectAttributes>();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(partInfo).append("/queryResults.json?returnContent=true");
            String queryUrl = sb.toString();
            JSONObject queryObj = new JSONObject();
            queryObj.put("queryMode", "SpatialQuery");
            JSONObject object = new JSONObject();
            object.put("id", 0);
            object.put("style", "null");
            JSONArray parts = new JSONArray();
            parts.put(5);
            object.put("parts", parts);
            JSONArray points = new JSONArray();
            // The query region is a square centered on the point, with half-width resolution times
            // tolerance; for example, at level 14 with a tolerance of 5 it is about 2.15e-04
            // degrees.
            double halfWidth = resolutions[currentLevel] * tolerance;
            double x = point.getX();
            double y = point.getY();
            JSONObject point1 = new JSONObject();
            point1.put("x", x - halfWidth);
            point1.put("y", y - halfWidth);
            JSONObject point2 = new JSONObject();
            point2.put("x", x + halfWidth);
            point2.put("y", y - halfWidth);
            JSONObject point3 = new JSONObject();
            point3.put("x", x + halfWidth);
            point3.put("y", y + halfWidth);
            JSONObject point4 = new JSONObject();
            point4.put("x", x - halfWidth);
            point4.put("y", y + halfWidth);
            points.put(point1);
            points.put(point2);
            points.put(point3);
            points.put(point4);
            // Repeating the first corner closes the ring, giving five points.
            points.put(point1);
            object.put("points", points);

            object.put("type", "REGION");
            queryObj.put("geometry", object);
            JSONObject queryParameters = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("attributeFilter", "SMID>0");
            // Uses queryLayer, so only the last visible layer from the most recent render is
            // searched.
            param.put("name", queryLayer.getAliasName());
            JSONArray queryParams = new JSONArray();
            queryParams.put(param);
            queryParameters.put("queryParams", queryParams);
            queryParameters.put("startRecord", 0);
            queryParameters.put("expectCount", 1000);
            queryParameters.put("queryOption", "ATTRIBUTEANDGEOMETRY");
            queryObj.put("queryParameters", queryParameters);
            queryObj.put("spatialQueryMode", "CONTAIN");
            String result = PubGisUtil.getResponseData(queryUrl, queryObj.toString());
            JSONObject json = new JSONObject(result);
            JSONArray recordsets = json.getJSONArray("recordsets");
            if (recordsets != null) {
                // Features are read only from the first recordset, and only when currentCount is
                // at least 1. fields[j] names the value in fieldValues[j].
                if (json != null && json.getInt("currentCount") >= 1) {
                    JSONArray features = recordsets.getJSONObject(0).getJSONArray("features");
                    JSONArray fields = recordsets.getJSONObject(0).getJSONArray("fields");
                    for (int i = 0; i < features.length(); i++) {
                        JSONArray fieldValues = features.getJSONObject(i).getJSONArray("fieldValues");
                        PartsObjectAttributes partsObjectAttributes = new PartsObjectAttributes();
                        for (int j = 0; j < fieldValues.length(); j++) {
                            String fieldName = fields.getString(j);
                            String fieldValue = fieldValues.getString(j);
                            partsObjectAttributes.getAttributeMap().put(fieldName, fieldValue);
                        }
                        tempList.add(partsObjectAttributes);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }

    /**
     * 根据任意地图点，获取该地图点的属性信息
     */
    private List<PartsObjectAttributes> queryPartAttributeInfo_Rest(MapPoint point) {
        // Performs blocking network I/O on the calling thread. Any failure is printed and yields
        // the results gathered so far, possibly an empty list.
        List<PartsObjectAttributes> tempList = new ArrayList<PartsObjectAttributes>();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(partInfo).append("/identify");
            sb.append("?geometryType=esriGeometryPoint");
            sb.append("&geometry={x:").append(point.getX()).append(",y:").append(point.getY()).append("}");
            // Identifies across the ids in partLayerstr, so getPartLayersBitmap must have run
            // first. An empty partLayerstr sends "all:" with no ids.
            sb.append("&layers=all:").append(partLayerstr);
            sb.append("&tolerance=").append(tolerance);
            sb.append("&mapExtent=").append(currentMapExtent.getMinX()).append(",")
                    .append(currentMapExtent.getMinY()).append(",")
                    .append(currentMapExtent.getMaxX()).append(",")
                    .append(currentMapExtent.getMaxY());
            // The image display is the screen size at 96 dpi, matching the export request, so the
            // server converts tolerance pixels the same way it drew the image.
            sb.append("&imageDisplay=").append(Math.round(screenWidth))
                    .append(",").append(Math.round(screenHeight)).append(",96");
            sb.append("&f=json");
            String queryUrl = sb.toString();
            URL url = new URL(queryUrl);
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Pragma:", "no-cache");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Content-Type", "text/xml");

            BufferedReader in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), "UTF-8"));
            String result;
            try {
                // Only the first line of the reply is parsed, so the JSON must arrive on a single
                // line.
                result = in.readLine();
            } finally {
                in.close();
            }
            JSONObject json = new JSONObject(result);
            JSONArray resultsArray = json.getJSONArray("results");
            if (resultsArray != null) {
                for (int i = 0; i < resultsArray.length(); i++) {
                    JSONObject jsonObject = resultsArray.getJSONObject(i);
                    JSONObject attribute = jsonObject.getJSONObject("attributes");
                    Iterator it = attribute.keys();
                    PartsObjectAttributes partsObjectAttributes = new PartsObjectAttributes();
                    Map<String, String> attrMap = partsObjectAttributes.getAttributeMap();
                    while (it.hasNext()) {
                        String rawKey = it.next().toString();
                        // Keys are upper-cased so callers can look up attributes without regard to
                        // the server's casing. Values that cannot be read as strings are silently
                        // dropped.
                        String key = rawKey.toUpperCase();
                        try {
                            String value = attribute.getString(rawKey);
                            attrMap.put(key, value);
                        } catch (JSONException ex) {
                        }
                    }
                    tempList.add(partsObjectAttributes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempList;
    }
}
