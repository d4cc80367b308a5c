package com.renvavel.fzsw.recycleview;

/**
 * {@link MyItemDecoration2} with a wider default space, for lists of big banner rows.
 */
public class MyItemDecoration3 extends MyItemDecoration2 {

    public MyItemDecoration3() {
        super(20);
    }
}
