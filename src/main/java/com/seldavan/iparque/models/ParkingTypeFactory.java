package com.seldavan.iparque.models;

import com.seldavan.iparque.exceptions.CannotConvertNullParkingTypeException;

public class ParkingTypeFactory {

    /**
     * Instantiates a concrete class of ParkingType.
     *
     * @param type
     * @return
     */
    public static ParkingType newInstance(int type) {
        return newInstance(type, null);
    }

    /**
     * Instantiates a concrete class of ParkingType, which is initialized with a
     * IParking.
     *
     * @param type
     * @param parking
     * @return
     */
    public static ParkingType newInstance(int type, IParking parking) {
        ParkingType parkingType;

        // Only TYPE_PERIOD is mapped explicitly. TYPE_START_AND_STOP and any unknown value give
        // StartStopParking.
        switch (type) {
            case ParkingType.TYPE_PERIOD:
                parkingType = new PeriodParking(parking);
                break;

            default:
                parkingType = new StartStopParking(parking);
                break;
        }

        return parkingType;
    }

    /**
     * Converts one ParkingType class to other, preserving the attributes common to the two types.
     *
     * @param type
     * @return
     */
    public static ParkingType convert(int type, ParkingType oldParkingType) throws CannotConvertNullParkingTypeException {
        if(oldParkingType == null)
            throw new CannotConvertNullParkingTypeException();

        // The new type wraps the same IParking instance, and the schedule is carried over. The
        // timer is not carried over, so the caller must set or create one again.
        ParkingType parkingType = newInstance(type, oldParkingType.getParking());
        parkingType.setSchedule(oldParkingType.getSchedule());

        return parkingType;
    }
}
