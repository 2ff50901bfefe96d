/*
 * Holds the errorNum field of a parsed server reply; subclasses add the payload fields.
 */
package com.meltera.ssosublibrary.net.response;

public class BaseResponse {
    public int errorNum;
}
