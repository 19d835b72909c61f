/*
 * Contract for successful machine data responses: an id, a more string and a uuid.
 */
package com.seldavan.sdk.iparque.responses;

public interface MachineDataResponse extends DataResponse {
    int getId();
    String getMore();
    String getUuid();
}
