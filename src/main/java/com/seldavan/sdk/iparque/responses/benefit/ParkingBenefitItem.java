package com.seldavan.sdk.iparque.responses.benefit;

/**
 * A parking benefit a vehicle may use. The higher the priority, the earlier it is offered; the
 * type id is one of Benefit's constants (FIRST_PARKING to PERCENTAGE_DISCOUNT).
 */
public class ParkingBenefitItem {
    private int id;
    private String name;
    private int priority;
    private double value;
    private String description;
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

    public double getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public Type getType() {
        return type;
    }

    public static class Type {
        private Integer id;
        private String name;
        private Unit unit;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Unit getUnit() {
            return unit;
        }
    }

    /**
     * What the benefit's value counts, e.g. minutes or a percentage; measure is its label.
     */
    public static class Unit {
        private String measure;

        public String getMeasure() {
            return measure;
        }
    }
}
