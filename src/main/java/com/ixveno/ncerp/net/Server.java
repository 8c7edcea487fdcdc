package com.ixveno.ncerp.net;

/**
 * 개별적인 서버 처리에 사용된다.
 */

public class Server {

    /**
     * Holds no state; the public constructor does nothing.
     */
    public Server() {
    }
}
