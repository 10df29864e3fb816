package com.jalrinor.utils;

import java.util.ArrayList;
import java.util.List;

public final class IterableHelpers {

    private IterableHelpers() {
    }

    /**
     * A new list of the elements, in iteration order.
     */
    public static <T> List<T> toList(Class<T> type, Iterable<? extends T> iterable) {
        List<T> list = new ArrayList<>();
        for (T element : iterable) {
            // An element of another type throws ClassCastException. Null elements pass through.
            list.add(type.cast(element));
        }
        return list;
    }
}
