package com.ixveno.ncerp.net;

/**
 * 서버 연결 처리 인터페이스
 */

public interface ServerIF {

}
