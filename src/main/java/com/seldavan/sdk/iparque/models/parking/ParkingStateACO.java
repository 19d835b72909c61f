/*
 * Id and name record whose id maps to the State enum; the name plays no part in that mapping.
 */
package com.seldavan.sdk.iparque.models.parking;

public class ParkingStateACO
{
    private int id;
    private String name;

    public ParkingStateACO(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public State getState() {
        return State.getState(id);
    }

    public enum State {
        ACTIVE(1),
        ENDED(2),
        STOPPED(3),
        CANCELED(4);

        private final int mCode;

        State(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Searches the four constants one by one; e.g. code 3 returns STOPPED, while 0 or 5 match
         * none and return null, so callers of getState must handle null.
         */
        public static State getState(int code) {
            for (State s : State.values()) {
                if (s.getCode() == code)
                    return s;
            }

            return null;
        }
    }
}
