/*
 * Callback receiving a clicked list position together with an item type string.
 */
package com.oblaza.osiris.interfaceHelper;

public interface FooterListItemClick {
    void listItenClick(int position, String itemType);
}
