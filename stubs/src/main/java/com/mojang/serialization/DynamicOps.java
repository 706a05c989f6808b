package com.mojang.serialization;

import java.util.stream.Stream;

/** Stand-in for DataFixerUpper's DynamicOps (the few operations the codecs here need). */
public interface DynamicOps<T> {
    T createInt(int value);
    T createString(String value);
    T createList(Stream<T> values);
    T emptyMap();
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<T> get(T input, String key);
    DataResult<T> mergeToMap(T map, T key, T value);
}
