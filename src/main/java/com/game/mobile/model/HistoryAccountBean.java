/*
 * Wraps a status reply with a list of ItemsBean, each pairing a username with a device id; the
 * list stays null unless filled.
 */
package com.game.mobile.model;

import java.util.List;

/**
 * Accounts that logged in on this device (uri /sdk/imei).
 */
public class HistoryAccountBean extends BaseBean {
    private List<ItemsBean> items;

    /**
     * Returns the stored list, not a copy, so changes a caller makes show here.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String username;
        private String imei;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }
    }
}
