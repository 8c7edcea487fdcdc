/*
 * Server reply of code, message and item list. A null list counts as empty, so firstData then
 * returns null.
 */
package com.ixveno.ncerp.model;

import java.util.List;

public class BaseResponse<T> {

    public String code;
    public String message;
    public List<T> data;

    public int dataSize() {
        if (data == null)
            return 0;

        return this.data.size();
    }

    public T firstData() {
        if (dataSize() == 0)
            return null;

        return data.get(0);
    }

}
