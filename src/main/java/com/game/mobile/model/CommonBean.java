/*
 * Holds a reply's status and message plus a nested DataBean, which stays null until something
 * fills it.
 */
package com.game.mobile.model;

/**
 * Plain reply; data is filled by the real-name call.
 */
public class CommonBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id_card; // masked
        private String sex;
        private boolean adult;

        public String getId_card() {
            return id_card;
        }

        public String getSex() {
            return sex;
        }

        /**
         * Reads false when adult was never set, since that is the boolean default.
         */
        public boolean getAdult() {
            return adult;
        }
    }
}
