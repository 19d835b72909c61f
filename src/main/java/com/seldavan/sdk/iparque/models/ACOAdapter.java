/*
 * Declares a two-way conversion between an implementing object and a T.
 */
package com.seldavan.sdk.iparque.models;

public interface ACOAdapter<T> {
    T toACO();

    ACOAdapter fromACO(T aco);
}
