/*
 * Two-method callback that SlidePagerAdapter passes to every ProductListFragment it creates.
 */
package com.valdavik.application;

public interface FragmentCallListener {
    void transferAction();

    void transfermsg();
}
