package com.altero.pugpigbolt.util;

/**
 * A callback that takes two arguments.
 */
public interface IRunnableWith2<A, B> {
    void run(A first, B second);
}
