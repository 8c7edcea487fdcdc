/*
 * Data-payload keys that the messaging service reads from push messages.
 */
package com.ixveno.ncerp.firebase;

public class DataQuery {

    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String BADGE = "badge";
    public static final String SCHEME = "scheme";
}
