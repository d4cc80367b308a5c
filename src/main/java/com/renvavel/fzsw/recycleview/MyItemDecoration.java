package com.renvavel.fzsw.recycleview;

/**
 * The default list spacing: {@link MyItemDecoration2} with its default space and colour.
 */
public class MyItemDecoration extends MyItemDecoration2 {
}
