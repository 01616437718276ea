/*
 * Declares an enum with no constants, so it has no instances.
 */
package com.quadelor.tef;

public enum Erros {

    ;
}
