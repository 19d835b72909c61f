package com.seldavan.stubs.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A driver account of the stand-in API server, as the seed's "drivers" rows hold it.
 */
public class Driver {
    int id;
    String uid;
    String name;
    String email;
    String password;
    int countryId;
    String address;
    String zipCode;
    String location;
    String phoneNumber;
    String vatNumber;
    /** False until the activation hash sent at sign-up comes back. */
    boolean active;
    String activationHash;
    /** Issued by a password recovery, spent by the reset. */
    String recoveryHash;
    transient List<Long> recoveryTimes = new ArrayList<>();
    int defaultEntityId;
    /** Social network name to the driver's id there. */
    Map<String, String> socialIds = new HashMap<>();
    /** Accepted sign-up contracts: contract id to the date of acceptance. */
    Map<Integer, Date> contracts = new HashMap<>();
    /** Accepted entity contract ids. */
    List<Integer> entityContracts = new ArrayList<>();
    /** User settings by name (UserSettingACO values). */
    Map<String, Integer> settings = new HashMap<>();
    List<String> notificationTokens = new ArrayList<>();
    /** Balance per entity id, in the entity's currency. */
    Map<Integer, Double> balances = new HashMap<>();
    /** Every change of a balance, oldest first. */
    List<Movement> movements = new ArrayList<>();

    /** One change of a balance: amount (negative for a debit) at an entity. */
    public static class Movement {
        int entityId;
        double amount;
        String description;
        Date date;
    }

    public double balance(int entityId) {
        Double balance = balances.get(entityId);
        return balance == null ? 0 : balance;
    }

    /** Adds amount (a debit when negative) to the balance at entityId and records it. */
    public void move(int entityId, double amount, String description) {
        balances.put(entityId, Math.round((balance(entityId) + amount) * 100) / 100.0);
        Movement movement = new Movement();
        movement.entityId = entityId;
        movement.amount = amount;
        movement.description = description;
        movement.date = new Date();
        movements.add(movement);
    }

    /** DriverACO's JSON. */
    JsonObject aco() {
        JsonObject aco = new JsonObject();
        aco.addProperty("id", id);
        aco.addProperty("uid", uid);
        aco.addProperty("name", name);
        aco.addProperty("email", email);
        aco.addProperty("countryId", countryId);
        return aco;
    }
}
