package com.ixveno.ncerp.net;

/**
 * 서버와 연결하기 위한 환경 설정에 관련된 데이터를 가진다.
 */

public class Config {

    /**
     * Holds no fields; the constructor does no work.
     */
    public Config() {
    }
}
