package com.ixveno.ncerp.model;

import java.io.Serializable;

/**
 * ser/des에 사용될 데이터 베이스 빈
 */

public class BaseBean implements Serializable {

    /**
     * Explicit no-argument constructor; subclasses only add public fields.
     */
    public BaseBean() {
    }
}
