/*
 * Holds one queried feature's field names and values; LinkedHashMap keeps insertion order for
 * display.
 */
package cn.com.solvitro.maplibrary.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 查询到的一个部件的属性: 字段名 - 字段值
 */
public class PartsObjectAttributes {
    private final Map<String, String> attributeMap = new LinkedHashMap<>();

    public Map<String, String> getAttributeMap() {
        return attributeMap;
    }
}
