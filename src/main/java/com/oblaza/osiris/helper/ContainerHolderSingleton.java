/*
 * Declares an empty class with no fields or methods.
 */
package com.oblaza.osiris.helper;

public class ContainerHolderSingleton {
}
