/*
 * Checked exception for parking-flow state errors that can carry a next-action string, such as one
 * of the constants declared here, telling the caller which step comes next.
 */
package com.seldavan.iparque.exceptions;

public class ParkingStateException extends Exception {
    public static final String RENEW = "renew";
    public static final String START = "start";
    public static final String STOP = "stop";
    public static final String WAITING_FOR_START = "waitingForStart";
    public static final String CLOSE_TO_END = "closeToEnd";
    public static final String CHOOSE_VEHICLE = "chooseVehicle";
    public static final String CHOOSE_FEE = "chooseFee";
    public static final String CHOOSE_BENEFIT = "chooseBenefit";
    public static final String CHOOSE_CITY = "chooseCity";
    public static final String CHOOSE_STREET = "chooseStreet";
    public static final String CHOOSE_ZONE = "chooseZone";
    public static final String CHOOSE_MAP_LOCATION = "chooseMapLocation";

    /**
     * Stays null when the one-argument constructor is used, and the two-argument constructor
     * stores any string without checking it against the constants, so callers of getNextAction
     * must handle null and unknown values.
     */
    private String mNextAction;

    public ParkingStateException(String message) {
        super(message);
    }

    public ParkingStateException(String message, String nextAction) {
        super(message);

        mNextAction = nextAction;
    }

    public String getNextAction() {
        return mNextAction;
    }
}
