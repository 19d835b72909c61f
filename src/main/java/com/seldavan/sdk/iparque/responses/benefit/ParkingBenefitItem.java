package com.seldavan.sdk.iparque.responses.benefit;

/**
 * A parking benefit a vehicle may use. The higher the priority, the earlier it is offered; the
 * type id is one of Benefit's constants (FIRST_PARKING to PERCENTAGE_DISCOUNT).
 */
public class ParkingBenefitItem {
    private int id;
    private String name;
    private int priority;
    private Type type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public Type getType() {
        return type;
    }

    public static class Type {
        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
