package com.mm.parentconcern.model;

import android.app.Application;
import android.content.Context;

import com.mm.parentconcern.R;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The app's Application class (android:name=".model.ChatApplication" in the manifest). It keeps
 * the application context so that instances made with new ChatApplication() can build the chat
 * socket. The socket points at the node_socket_url resource and is created unconnected: callers
 * call connect().
 */
public class ChatApplication extends Application {

    private static Context appContext;
    private Socket mSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public synchronized Socket getSocket() {
        if (mSocket == null) {
            try {
                mSocket = IO.socket(appContext.getString(R.string.node_socket_url));
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }
        return mSocket;
    }
}
