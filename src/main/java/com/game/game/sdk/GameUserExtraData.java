/*
 * Write-only holder for one submission of role data: every field has a setter and the class has no
 * getters. Fields left unset stay null, or 0 for the numeric ones. GameConnectSDK.submitExtendData
 * passes the object to ReqMsgUtil.submitRoleData to build the request.
 */
package com.game.game.sdk;

/**
 * Role data the game submits; dataType 1 to 5 names the moment (as the game defines it).
 */
public class GameUserExtraData {
    /**
     * Stored as given; nothing here keeps it within 1 to 5.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * roleCreateTime and power are longs, unlike the other number-like values here (roleLevel,
     * moneyNum, vip, guildLevel), which are Strings.
     */
    private long roleCreateTime;
    private String moneyNum;
    private String vip;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private long power;
    /**
     * professionid and professionroleid are ints, each paired with a String name in profession and
     * professionrolename.
     */
    private int professionid;
    private String profession;
    private String gender;
    private int professionroleid;
    private String professionrolename;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }
}
