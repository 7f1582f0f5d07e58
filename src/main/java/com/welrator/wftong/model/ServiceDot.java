/*
 * Holds an outlet's name, address and phone as strings with getters only; being Serializable, it
 * can go into an Intent extra.
 */
package com.welrator.wftong.model;

import java.io.Serializable;

/** A service outlet. */
public class ServiceDot implements Serializable {

    private String name;
    private String address;
    private String tel;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }
}
