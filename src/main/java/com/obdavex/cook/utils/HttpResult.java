/*
 * Serializable holder for a response code and message, both kept as strings.
 */
package com.obdavex.cook.utils;

import java.io.Serializable;

public class HttpResult<T> implements Serializable {

    public String code;
    
    public String message;
}
