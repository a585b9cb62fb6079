// Stand-in for the Umeng push SDK: a push message; only the custom payload is read.
package com.umeng.message.entity;

public class UMessage {

    public String custom;
}
