/*
 * Declares one callback, EmptyHappen, for implementers to act on.
 */
package com.velvevio.store.view;

public interface VelvevioInteface {
    public void EmptyHappen();
}
