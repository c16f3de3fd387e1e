/*
 * Defines three int constants, ERROR_000 to ERROR_002, holding 0, 1 and 2.
 */
package com.veltefen.cloudreader.sdk;

/**
 * 错误码。
 *
 */
public interface UniErrorCode {

    int ERROR_000 = 0;

    int ERROR_001 = 1;

    int ERROR_002 = 2;
}
