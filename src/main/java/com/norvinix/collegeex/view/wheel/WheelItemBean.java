/*
 * A node in the picker's item tree: the label shown in a column, an optional id, and the child
 * array that fills the next column when this item is selected.
 */
package com.norvinix.collegeex.view.wheel;

public class WheelItemBean {

    private String id;

    /**
     * 需要显示的文字
     */
    private String label;
    /**
     * 下级选项集合
     */
    private WheelItemBean[] wheelItems;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public WheelItemBean[] getWheelItems() {
        return wheelItems;
    }

    public void setWheelItems(WheelItemBean[] wheelItems) {
        this.wheelItems = wheelItems;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
