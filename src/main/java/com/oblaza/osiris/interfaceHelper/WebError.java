/*
 * Callback pair: error() carries no data, while apieresponse receives a string.
 */
package com.oblaza.osiris.interfaceHelper;

public interface WebError {
    void error();
    void apieresponse(String webString);
}
