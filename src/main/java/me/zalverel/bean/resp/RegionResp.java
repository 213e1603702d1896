/*
 * Holds a list of regions directly under data, each with an int id, a name and a choice flag.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * The regions under one parent region.
 */
public class RegionResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * choice marks the region picked on screen.
     */
    public static class DataBean {

        private int id;
        private String name;
        /**
         * Defaults to false; setChoice changes it in place, and nothing here clears the other
         * entries, so keeping a single mark is up to the caller.
         */
        private boolean choice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }
    }
}
