/*
 * Describes one thematic layer by numeric id, name and display alias, with a visibility flag that
 * is the only field changeable after construction.
 */
package cn.com.solvitro.maplibrary.model;

/**
 * 专题图层: 编号、名称、别名和是否显示
 */
public class MapLayer {
    private final int id;
    private final String name;
    private final String aliasName;
    /**
     * MapView's layer dialog toggles this before the part layers are reloaded.
     */
    private boolean visible;

    /**
     * Uses the name as the alias as well.
     */
    public MapLayer(int id, String name, boolean visible) {
        this(id, name, name, visible);
    }

    public MapLayer(int id, String name, String aliasName, boolean visible) {
        this.id = id;
        this.name = name;
        this.aliasName = aliasName;
        this.visible = visible;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
