/*
 * Mutable holder for one order, with eleven String fields and two int fields, each behind a plain
 * getter and setter and no validation. A field the caller never sets stays null for the strings
 * and 0 for buyNum and coinNum. GameConnectSDK.sdkPay hands the whole object to GameSDKUI.pay.
 */
package com.game.game.sdk;

/**
 * One order as the game describes it; the pay page receives every field.
 */
public class GamePayParams {
    /**
     * Kept as a String, so its format is whatever the caller passes; nothing here parses it or
     * checks that it is a number.
     */
    private String price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;
    /**
     * Free text carried with the order; this class neither reads nor checks it.
     */
    private String extension;
    /**
     * buyNum and coinNum default to 0 when unset, and nothing here ties either of them to price.
     */
    private int buyNum;
    private int coinNum;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }
}
