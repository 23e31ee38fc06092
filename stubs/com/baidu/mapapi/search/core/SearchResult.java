/*
 * Stand-in for the Baidu search SDK's SearchResult (com.baidu.mapapi.search.core), which is not served.
 * Base of the search results: carries the error state (NO_ERROR unless set).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
