package com.ixveno.ncerp.net;

/**
 * 서버 연결에 사용할 문자열들
 */

public class Constants {

    /**
     * No constants are defined; the constructor does no work.
     */
    public Constants() {
    }
}
