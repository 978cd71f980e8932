/*
 * Declares a callback with two methods: ganXinQu takes one string, and ganCanJia takes no
 * arguments.
 */
package com.ixvinix.view;

public interface Myjieban {
    void ganXinQu(String string);
    void ganCanJia();
}
