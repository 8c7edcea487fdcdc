/*
 * Serializable bean carrying a single scheme string, printed by toString.
 */
package com.ixveno.ncerp.model;

public class PushBean extends BaseBean {

    public String scheme;

    @Override
    public String toString() {
        return "PushBean{" +
                "scheme='" + scheme + '\'' +
                '}';
    }
}
