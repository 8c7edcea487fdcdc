package com.ixveno.ncerp.model;

/**
 * user info data
 */

public class UserBean extends BaseBean {

    /**
     * Both fields are public and stay null until assigned.
     */
    public String token;
    public String userId;

}
