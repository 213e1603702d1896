package me.zalverel.bean;

/**
 * One choice of the series picker: its name and whether it is selected.
 */
public class SeriesSelectBean {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
