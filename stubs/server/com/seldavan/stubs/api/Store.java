package com.seldavan.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in API server's data, in memory: the seed file's tables, each read into its area's
 * record class on first use (table), the drivers and entities every area shares, and the auth
 * tokens handed out at login. ApiServer runs one call at a time.
 */
public class Store {
    /** The seed on the class path, else this file under the working directory (the project root). */
    public static final String SEED = "com/seldavan/stubs/api/seed.json";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject mSeed;
    private final Map<String, List<?>> mTables = new HashMap<>();
    private final Map<String, Integer> mIds = new HashMap<>();
    private final Map<String, Driver> mTokens = new HashMap<>();

    public Store(JsonObject seed) {
        mSeed = seed;
    }

    /** A store holding a fresh copy of the seed file (the iparque.seed property may name another file). */
    public static Store seeded() throws IOException {
        String file = System.getProperty("iparque.seed");
        InputStream in = file == null ? Store.class.getClassLoader().getResourceAsStream(SEED) : null;
        if (in == null) {
            in = Files.newInputStream(Paths.get(file != null ? file : "stubs/server/" + SEED));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    /**
     * The seed's array called name, read into type's records on first use; later calls return
     * the same (changing) list. A table the seed lacks starts empty.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> table(String name, Class<T> type) {
        List<?> table = mTables.get(name);
        if (table == null) {
            JsonElement rows = mSeed.has(name) ? mSeed.get(name) : new JsonArray();
            table = ApiServer.GSON.fromJson(rows, TypeToken.getParameterized(ArrayList.class, type).getType());
            mTables.put(name, table);
        }
        return (List<T>) table;
    }

    /** A value of the seed's top level (settings of the stand-in, not tables). */
    public JsonElement setting(String name) {
        return mSeed.get(name);
    }

    /** A new id for a row of table: above every seeded id. */
    public int nextId(String table) {
        int id = mIds.containsKey(table) ? mIds.get(table) + 1 : 1001;
        mIds.put(table, id);
        return id;
    }

    /** A random hex string of 2 * bytes characters: auth tokens, activation and recovery hashes. */
    public static String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public List<Driver> drivers() {
        return table("drivers", Driver.class);
    }

    public Driver driver(int id) {
        for (Driver driver : drivers()) {
            if (driver.id == id) return driver;
        }
        return null;
    }

    public Driver driverByEmail(String email) {
        for (Driver driver : drivers()) {
            if (driver.email != null && driver.email.equalsIgnoreCase(email)) return driver;
        }
        return null;
    }

    public Driver driverByToken(String token) {
        return token == null ? null : mTokens.get(token);
    }

    /** A new auth token for driver, valid until the server stops. */
    public String issueToken(Driver driver) {
        String token = randomHex(20);
        mTokens.put(token, driver);
        return token;
    }

    public void revokeToken(String token) {
        mTokens.remove(token);
    }

    public List<Entity> entities() {
        return table("entities", Entity.class);
    }

    public Entity entity(int id) {
        for (Entity entity : entities()) {
            if (entity.id == id) return entity;
        }
        return null;
    }

    /** An entity (a parking operator): EntityACO's members, its configs and its contracts. */
    public static class Entity {
        int id;
        String name;
        String description;
        int countryId;
        String logo;
        String currencyCode;
        List<Config> configs = new ArrayList<>();
        List<EntityContract> contracts = new ArrayList<>();

        JsonObject aco() {
            JsonObject aco = new JsonObject();
            aco.addProperty("id", id);
            aco.addProperty("name", name);
            aco.addProperty("description", description);
            aco.addProperty("countryId", countryId);
            aco.addProperty("logo", logo);
            return aco;
        }
    }

    /** KeyValueConfigACO: type is int, float, boolean or string. */
    public static class Config {
        String key;
        String value;
        String type;
    }

    /** EntityContractACO: a contract a driver accepts before using the entity. */
    public static class EntityContract {
        int id;
        String title;
        String description;
    }
}
