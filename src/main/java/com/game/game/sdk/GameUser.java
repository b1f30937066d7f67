/*
 * User plug-in operations: login variants, logout, exit, gift codes, account centre and role data;
 * isSupportMethod tells callers whether a named method is handled.
 */
package com.game.game.sdk;

/**
 * User plug-in (type 1 in tr_plugin_config.xml), driven through IronManUser.
 */
public interface GameUser {

    void init();

    void login();

    void loginCustom(String content);

    void switchLogin();

    void logout();

    void exit();

    void postGiftCode(String code);

    void showAccountCenter();

    void submitExtraData(GameUserExtraData extraData);

    boolean isSupportMethod(String methodName);
}
