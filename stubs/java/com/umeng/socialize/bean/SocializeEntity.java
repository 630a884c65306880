/*
 * Stand-in for the Umeng social SDK, which no package registry serves: a plain sign-in and post
 * stand-in with only the members the app calls.
 */
package com.umeng.socialize.bean;

/** The share service a post went through. */
public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
