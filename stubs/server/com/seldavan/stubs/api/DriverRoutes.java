/*
 * Maps account routes to handlers that read the request through Call, find the driver in the Store
 * by email, auth token or a mailed hash, change that Driver record in place and answer with Gson
 * objects. Failures are thrown as ApiError, which carries an HTTP status and an SDK exception
 * class. Within these routes, only loginAnswer issues a token, and login, loginSocial and
 * changePassword all go through it. Recovery requests are timed per driver, and those older than
 * an hour are dropped before the limit is checked.
 */
package com.seldavan.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavan.sdk.iparque.exceptions.ActivationHashRequiredException;
import com.seldavan.sdk.iparque.exceptions.AuthHashInvalidException;
import com.seldavan.sdk.iparque.exceptions.DriverAlreadyActivatedException;
import com.seldavan.sdk.iparque.exceptions.DriverNotFoundException;
import com.seldavan.sdk.iparque.exceptions.EmailAlreadyExistsException;
import com.seldavan.sdk.iparque.exceptions.OldPasswordNotMatchException;
import com.seldavan.sdk.iparque.exceptions.PasswordAreEqualException;
import com.seldavan.sdk.iparque.exceptions.TooManyAttemptsException;
import com.seldavan.sdk.iparque.exceptions.UnauthorizedException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The account area of the stand-in API server: log in (by password or social network), sign up,
 * activation, password recovery, reset and change, personal information and its export, the
 * sign-up contracts, push notification tokens and user settings. Mail is not sent: each message
 * goes to the "outbox" table (and standard output) with the hash its link carries.
 */
public class DriverRoutes {
    /** Password recoveries allowed per address within an hour. */
    private static final int RECOVERIES_PER_HOUR = 3;

    private final Store mStore;

    public DriverRoutes(Store store) {
        mStore = store;
    }

    /** A sign-up contract (ContractACO without the driver's acceptanceDate). */
    public static class Contract {
        int id;
        String title;
        String url;
        String urlAcceptanceDeadlineExpired;
        String acceptanceText;
        Date acceptanceDeadline;
        List<LegalAgreement> legalAgreements = new ArrayList<>();
    }

    /** LegalAgreementACO: a document a contract takes in. */
    public static class LegalAgreement {
        int id;
        String title;
        String url;
    }

    /** A user setting and its value for drivers who never set it. */
    public static class Setting {
        int id;
        String name;
        int value;
    }

    /** A message that a real server would have mailed: kind is "activation" or "recovery". */
    public static class Mail {
        String to;
        String kind;
        String hash;
        Date date;

        public String getTo() {
            return to;
        }

        public String getKind() {
            return kind;
        }

        public String getHash() {
            return hash;
        }
    }

    public void register(ApiServer server) {
        server.route("POST", "/v1/drivers/login", this::login);
        server.route("POST", "/v1/drivers/loginSocial", this::loginSocial);
        server.route("POST", "/v1/drivers", this::create);
        server.route("POST", "/v1/drivers/createSocial", this::createSocial);
        server.route("POST", "/v1/drivers/activate", this::activate);
        server.route("POST", "/v1/drivers/resendActivationEmail", this::resendActivationEmail);
        server.route("POST", "/v1/drivers/recoverPassword", this::recoverPassword);
        server.route("POST", "/v1/drivers/resetPassword", this::resetPassword);
        server.route("POST", "/v1/drivers/{a}/changePassword", this::changePassword);
        server.route("GET", "/v1/drivers/{a}", this::information);
        server.route("PUT", "/v1/drivers/{a}", this::saveInformation);
        server.route("GET", "/v1/drivers/{a}/export", this::export);
        server.route("GET", "/v1/drivers/contracts", call -> contractAco(currentContract(), null));
        server.route("POST", "/v1/drivers/{a}/contracts", this::acceptContract);
        server.route("DELETE", "/v1/drivers/{a}/contracts", this::refuseContract);
        server.route("POST", "/v1/drivers/{a}/notificationToken", this::addNotificationToken);
        server.route("DELETE", "/v1/drivers/{a}/notificationToken/{token}", this::removeNotificationToken);
        server.route("GET", "/v1/drivers/{a}/settings", this::settings);
        server.route("POST", "/v1/drivers/{a}/settings", this::saveSetting);
    }

    private Object login(Call call) {
        Driver driver = mStore.driverByEmail(call.string("email"));
        if (driver == null || driver.password == null || !driver.password.equals(call.password("password"))) {
            throw new ApiError(401, UnauthorizedException.class);
        }
        if (!driver.active) throw new ApiError(403, ActivationHashRequiredException.class);
        return loginAnswer(driver);
    }

    /** Finds the driver by the network's id, else by email (then linking the network's id). */
    private Object loginSocial(Call call) {
        String network = call.query("socialNetwork");
        String socialId = call.string("socialId");
        Driver found = null;
        for (Driver driver : mStore.drivers()) {
            if (socialId != null && socialId.equals(driver.socialIds.get(network))) found = driver;
        }
        if (found == null) {
            found = mStore.driverByEmail(call.string("email"));
            if (found == null) throw new ApiError(404, DriverNotFoundException.class);
            found.socialIds.put(network, socialId);
        }
        found.active = true;
        return loginAnswer(found);
    }

    /** LoginResponse: the driver, the current sign-up contract with its acceptance, a new token. */
    private JsonObject loginAnswer(Driver driver) {
        JsonObject answer = new JsonObject();
        answer.add("driver", driver.aco());
        JsonArray contracts = new JsonArray();
        Contract contract = currentContract();
        if (contract != null) contracts.add(contractAco(contract, driver));
        answer.add("contracts", contracts);
        boolean meets = meetsRequirements(driver.password);
        answer.addProperty("passwordMeetsRequirements", meets);
        if (!meets && mStore.setting("passwordRequirementsDeadline") != null) {
            answer.addProperty("passwordRequirementsDeadline", mStore.setting("passwordRequirementsDeadline").getAsString());
        }
        answer.addProperty("authHash", mStore.issueToken(driver));
        return answer;
    }

    /** The app's password rule: 10 or more characters, with 3 of upper case, lower case, digit, other. */
    private static boolean meetsRequirements(String password) {
        if (password == null || password.length() < 10) return false;
        int upper = 0, lower = 0, digit = 0, other = 0;
        for (char c : password.toCharArray()) {
            if (Character.isUpperCase(c)) upper = 1;
            else if (Character.isLowerCase(c)) lower = 1;
            else if (Character.isDigit(c)) digit = 1;
            else other = 1;
        }
        return upper + lower + digit + other >= 3;
    }

    /** Sign-up by email: the driver can log in once the activation hash mailed here comes back. */
    private Object create(Call call) {
        Driver driver = newDriver(call.string("email"), call.string("name"), call.integer("countryId"));
        driver.password = call.password("password");
        driver.activationHash = Store.randomHex(16);
        int contractId = call.integer("contractId");
        if (contractId != 0) driver.contracts.put(contractId, new Date());
        mail(driver, "activation", driver.activationHash);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", driver.id);
        answer.addProperty("emailDispatched", true);
        return answer;
    }

    /** Sign-up through a social network, which vouches for the email: active at once. */
    private Object createSocial(Call call) {
        String country = call.string("country");
        int countryId = 0;
        for (LocationRoutes.Country known : mStore.table("countries", LocationRoutes.Country.class)) {
            if (known.code.equalsIgnoreCase(String.valueOf(country)) || known.name.equalsIgnoreCase(String.valueOf(country))) {
                countryId = known.id;
            }
        }
        Driver driver = newDriver(call.string("email"), call.string("name"), countryId);
        driver.socialIds.put(call.query("socialNetwork"), call.string("socialId"));
        driver.active = true;
        JsonObject answer = new JsonObject();
        answer.addProperty("id", driver.id);
        return answer;
    }

    private Driver newDriver(String email, String name, int countryId) {
        if (mStore.driverByEmail(email) != null) throw new ApiError(409, EmailAlreadyExistsException.class);
        Driver driver = new Driver();
        driver.id = mStore.nextId("drivers");
        driver.uid = UUID.randomUUID().toString();
        driver.email = email;
        driver.name = name;
        driver.countryId = countryId;
        mStore.drivers().add(driver);
        return driver;
    }

    private Object activate(Call call) {
        String hash = call.string("activationHash");
        for (Driver driver : mStore.drivers()) {
            if (hash != null && hash.equals(driver.activationHash)) {
                if (driver.active) throw new ApiError(409, DriverAlreadyActivatedException.class);
                driver.active = true;
                return driverAnswer(driver, null);
            }
        }
        throw new ApiError(404, DriverNotFoundException.class);
    }

    private Object resendActivationEmail(Call call) {
        Driver driver = byEmail(call);
        if (driver.active) throw new ApiError(409, DriverAlreadyActivatedException.class);
        if (driver.activationHash == null) driver.activationHash = Store.randomHex(16);
        mail(driver, "activation", driver.activationHash);
        return driverAnswer(driver, true);
    }

    private Object recoverPassword(Call call) {
        Driver driver = byEmail(call);
        long now = System.currentTimeMillis();
        driver.recoveryTimes.removeIf(time -> time < now - 3600_000L);
        if (driver.recoveryTimes.size() >= RECOVERIES_PER_HOUR) throw new ApiError(429, TooManyAttemptsException.class);
        driver.recoveryTimes.add(now);
        driver.recoveryHash = Store.randomHex(16);
        mail(driver, "recovery", driver.recoveryHash);
        return driverAnswer(driver, true);
    }

    /** Sets the password when the hash is the one the last recovery mailed; the hash is then spent. */
    private Object resetPassword(Call call) {
        Driver driver = byEmail(call);
        String hash = call.string("hash");
        if (driver.recoveryHash == null || !driver.recoveryHash.equals(hash)) {
            throw new ApiError(400, AuthHashInvalidException.class);
        }
        driver.password = call.password("password");
        driver.recoveryHash = null;
        return driverAnswer(driver, null);
    }

    private Object changePassword(Call call) {
        Driver driver = call.driver();
        String oldPassword = call.password("oldPassword");
        String newPassword = call.password("newPassword");
        if (oldPassword == null || !oldPassword.equals(driver.password)) throw new ApiError(400, OldPasswordNotMatchException.class);
        if (newPassword == null || newPassword.equals(oldPassword)) throw new ApiError(400, PasswordAreEqualException.class);
        driver.password = newPassword;
        return loginAnswer(driver);
    }

    private Driver byEmail(Call call) {
        Driver driver = mStore.driverByEmail(call.string("email"));
        if (driver == null) throw new ApiError(404, DriverNotFoundException.class);
        return driver;
    }

    /** DriverResponse, or DriverEmailResponse when emailDispatched is given. */
    private static JsonObject driverAnswer(Driver driver, Boolean emailDispatched) {
        JsonObject answer = new JsonObject();
        answer.add("driver", driver.aco());
        if (emailDispatched != null) answer.addProperty("emailDispatched", emailDispatched);
        return answer;
    }

    private void mail(Driver driver, String kind, String hash) {
        Mail mail = new Mail();
        mail.to = driver.email;
        mail.kind = kind;
        mail.hash = hash;
        mail.date = new Date();
        mStore.table("outbox", Mail.class).add(mail);
        // The links that the app opens (the manifest's filters of ResultActivity and ResetPasswordActivity).
        String link = "activation".equals(kind) ? "https://parking-api.example/ativacao?hash=" + hash
                : "https://parking-api.example/reset-password?email=" + driver.email + "&hash=" + hash;
        System.out.println("Parking API stand-in mail: " + kind + " for " + driver.email + ", hash " + hash + ": " + link);
    }

    /** DriverInformationResponse. */
    private Object information(Call call) {
        Driver driver = call.driver();
        JsonObject answer = driver.aco();
        answer.remove("countryId");
        answer.addProperty("address", driver.address);
        answer.addProperty("zipCode", driver.zipCode);
        answer.addProperty("location", driver.location);
        answer.addProperty("phoneNumber", driver.phoneNumber);
        answer.addProperty("vatNumber", driver.vatNumber);
        for (LocationRoutes.Country country : mStore.table("countries", LocationRoutes.Country.class)) {
            if (country.id == driver.countryId) answer.add("country", ApiServer.GSON.toJsonTree(country));
        }
        return answer;
    }

    /** Saves SaveDriverInformationRequest; another driver's email is EmailAlreadyExists. */
    private Object saveInformation(Call call) {
        Driver driver = call.driver();
        String email = call.string("email");
        Driver owner = mStore.driverByEmail(email);
        if (owner != null && owner != driver) throw new ApiError(409, EmailAlreadyExistsException.class);
        if (email != null) driver.email = email;
        if (call.string("name") != null) driver.name = call.string("name");
        driver.address = call.string("address");
        driver.zipCode = call.string("zipCode");
        driver.location = call.string("location");
        driver.phoneNumber = call.string("phoneNumber");
        driver.vatNumber = call.string("vatNumber");
        if (call.integer("countryId") != 0) driver.countryId = call.integer("countryId");
        JsonObject answer = new JsonObject();
        answer.addProperty("id", driver.id);
        return answer;
    }

    /** Everything kept about the driver; the app saves the envelope's data as a file. */
    private Object export(Call call) {
        Driver driver = call.driver();
        JsonObject data = (JsonObject) information(call);
        JsonArray contracts = new JsonArray();
        for (Contract contract : mStore.table("contracts", Contract.class)) {
            if (driver.contracts.containsKey(contract.id)) contracts.add(contractAco(contract, driver));
        }
        data.add("contracts", contracts);
        data.add("settings", ApiServer.GSON.toJsonTree(settingList(driver)));
        JsonArray balances = new JsonArray();
        for (Map.Entry<Integer, Double> balance : driver.balances.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("entityId", balance.getKey());
            row.addProperty("amount", balance.getValue());
            balances.add(row);
        }
        data.add("balances", balances);
        data.add("movements", ApiServer.GSON.toJsonTree(driver.movements));
        return data;
    }

    /** The newest sign-up contract (the highest id), or null. */
    private Contract currentContract() {
        Contract current = null;
        for (Contract contract : mStore.table("contracts", Contract.class)) {
            if (current == null || contract.id > current.id) current = contract;
        }
        return current;
    }

    /** ContractACO, with driver's acceptanceDate when a driver is given and accepted it. */
    private static JsonObject contractAco(Contract contract, Driver driver) {
        if (contract == null) throw ApiError.noRoute("contract");
        JsonObject aco = ApiServer.GSON.toJsonTree(contract).getAsJsonObject();
        if (driver != null && driver.contracts.containsKey(contract.id)) {
            aco.addProperty("acceptanceDate", ApiServer.format(driver.contracts.get(contract.id)));
        }
        return aco;
    }

    private Contract contract(int id) {
        for (Contract contract : mStore.table("contracts", Contract.class)) {
            if (contract.id == id) return contract;
        }
        throw ApiError.noRoute("contract " + id);
    }

    private Object acceptContract(Call call) {
        Driver driver = call.driver();
        driver.contracts.put(contract(call.integer("contractId")).id, new Date());
        return Call.success();
    }

    private Object refuseContract(Call call) {
        Driver driver = call.driver();
        driver.contracts.remove(contract(call.intQuery("contractId", 0)).id);
        return Call.success();
    }

    private Object addNotificationToken(Call call) {
        Driver driver = call.driver();
        String token = call.string("token");
        if (token != null && !driver.notificationTokens.contains(token)) driver.notificationTokens.add(token);
        return Call.success();
    }

    private Object removeNotificationToken(Call call) {
        call.driver().notificationTokens.remove(call.param("token"));
        return Call.success();
    }

    /** UserSettingACO rows: each known setting with the driver's value or its default. */
    private List<Map<String, Object>> settingList(Driver driver) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Setting setting : mStore.table("settings", Setting.class)) {
            Map<String, Object> row = new HashMap<>();
            row.put("id", setting.id);
            row.put("name", setting.name);
            row.put("value", driver.settings.containsKey(setting.name) ? driver.settings.get(setting.name) : setting.value);
            list.add(row);
        }
        return list;
    }

    private Object settings(Call call) {
        return call.page(settingList(call.driver()));
    }

    /** UserSettingRequest {setting, value}: a name no setting has is 404. */
    private Object saveSetting(Call call) {
        Driver driver = call.driver();
        String name = call.string("setting");
        for (Setting setting : mStore.table("settings", Setting.class)) {
            if (setting.name.equals(name)) {
                driver.settings.put(name, call.integer("value"));
                return Call.success();
            }
        }
        throw ApiError.noRoute("setting " + name);
    }
}
