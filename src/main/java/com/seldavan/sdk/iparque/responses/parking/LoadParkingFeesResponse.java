/*
 * Gives a list of fees together with the starting and ending dates of their period, all readable
 * only through getters.
 */
package com.seldavan.sdk.iparque.responses.parking;

import com.seldavan.sdk.iparque.models.parking.FeeACO;

import java.util.Date;
import java.util.List;

public class LoadParkingFeesResponse {

    private Date startingDate;

    private Date endingDate;

    private List<FeeACO> fees;

    public Date getStartingDate() {
        return startingDate;
    }

    public Date getEndingDate() {
        return endingDate;
    }

    public List<FeeACO> getFees() {
        return fees;
    }
}
