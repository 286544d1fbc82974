package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id: the server that issues tokens can't be had here, so the
 * token is made on this device, once per process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Firebase's getToken can give null until its server issues a token; this one never
            // does.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
