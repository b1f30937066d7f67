/*
 * Every callback here only logs through LogUtil, so without an override nothing acts on incoming
 * text or a close.
 */
package com.game.mobile.service;

import com.game.mobile.utils.LogUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Pay-result socket client; the service overrides onMessage/onClose with the real handling.
 */
public class GameWebSocketClient extends WebSocketClient {

    public GameWebSocketClient(URI serverUri) {
        // Passes the URI to WebSocketClient; creating the client does not open the connection,
        // which starts only with connect().
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogUtil.i("websocket open " + getURI());
    }

    @Override
    public void onMessage(String message) {
        LogUtil.i("websocket message " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // remote is true when the server side closed the connection.
        LogUtil.i("websocket close " + code + " " + reason + " remote " + remote);
    }

    @Override
    public void onError(Exception ex) {
        LogUtil.e("websocket error " + ex);
    }
}
