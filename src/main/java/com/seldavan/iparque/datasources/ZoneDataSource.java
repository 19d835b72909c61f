/*
 * Declares a data source subclass with no members of its own.
 */
package com.seldavan.iparque.datasources;

public class ZoneDataSource extends BaseDataSource {
}
