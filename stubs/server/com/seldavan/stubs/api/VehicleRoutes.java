package com.seldavan.stubs.api;

import com.google.gson.JsonObject;
import com.seldavan.sdk.iparque.exceptions.VehicleAlreadyExistsException;
import com.seldavan.sdk.iparque.exceptions.VehicleAlreadyValidatedException;
import com.seldavan.sdk.iparque.exceptions.VehicleBrandNotFoundException;
import com.seldavan.sdk.iparque.exceptions.VehicleColorNotFoundException;
import com.seldavan.sdk.iparque.exceptions.VehicleModelNotFoundException;
import com.seldavan.sdk.iparque.exceptions.VehicleNotFoundException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The vehicle area of the stand-in API server: the brand, model and colour catalogue, and each
 * driver's vehicles. A vehicle registered from its registration document (DUA, the seed's "duas"
 * registry) is validated; one entered by hand is validated by giving its DUA later.
 */
public class VehicleRoutes {
    private final Store mStore;

    public VehicleRoutes(Store store) {
        mStore = store;
    }

    /** VehicleBrandACO; stateId is VehicleBrandACO.State's ordinal (1 active). */
    public static class Brand {
        int id;
        String name;
        int stateId;
    }

    public static class Model {
        int id;
        String name;
        int brandId;
    }

    /** ColorACO. */
    public static class Colour {
        int id;
        String name;
        String hex;
    }

    /** A driver's vehicle. */
    public static class Vehicle {
        int id;
        int driverId;
        String licensePlate;
        String vin;
        Date purchasedDate;
        Date sellingDate;
        int modelId;
        int colorId;
        boolean validated;
    }

    /** A registration document (DUA) on record: what it says of its vehicle. */
    public static class Dua {
        String dua;
        String licensePlate;
        String vin;
        int modelId;
        int colorId;
        Date purchasedDate;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/vehicles/brands", call -> {
            int state = call.intQuery("brandStateId", -1);
            List<Brand> brands = new ArrayList<>();
            for (Brand brand : mStore.table("vehicleBrands", Brand.class)) {
                if (state < 0 || brand.stateId == state) brands.add(brand);
            }
            return call.page(brands);
        });
        server.route("GET", "/v1/vehicles/brands/{id}", call -> brand(call.intParam("id")));
        server.route("GET", "/v1/vehicles/brands/{id}/models", call -> {
            int brandId = brand(call.intParam("id")).id;
            List<JsonObject> models = new ArrayList<>();
            for (Model model : mStore.table("vehicleModels", Model.class)) {
                if (model.brandId == brandId) models.add(modelAco(model.id));
            }
            return call.page(models);
        });
        server.route("GET", "/v1/vehicles/models/{id}", call -> modelAco(call.intParam("id")));
        server.route("GET", "/v1/vehicles/colors", call -> call.page(mStore.table("vehicleColors", Colour.class)));
        server.route("GET", "/v1/drivers/{a}/vehicles", call -> {
            Driver driver = call.driver();
            String plate = call.query("licensePlate");
            List<JsonObject> vehicles = new ArrayList<>();
            for (Vehicle vehicle : vehicles(driver)) {
                if (plate == null || plate.equalsIgnoreCase(vehicle.licensePlate)) vehicles.add(vehicleAco(vehicle));
            }
            return call.page(vehicles);
        });
        server.route("GET", "/v1/drivers/{a}/vehicles/{id}", call -> vehicleAco(vehicle(call)));
        server.route("POST", "/v1/drivers/{a}/vehicles", call -> {
            Driver driver = call.driver();
            Vehicle vehicle = new Vehicle();
            if (call.string("dua") != null) {
                Dua dua = dua(call.string("dua"));
                vehicle.licensePlate = dua.licensePlate;
                vehicle.vin = dua.vin;
                vehicle.modelId = dua.modelId;
                vehicle.colorId = dua.colorId;
                vehicle.purchasedDate = dua.purchasedDate;
                vehicle.validated = true;
            } else {
                fill(vehicle, call);
            }
            checkPlateFree(vehicle);
            vehicle.id = mStore.nextId("vehicles");
            vehicle.driverId = driver.id;
            mStore.table("vehicles", Vehicle.class).add(vehicle);
            return saved(vehicle);
        });
        server.route("PUT", "/v1/drivers/{a}/vehicles/{id}", call -> {
            Vehicle vehicle = vehicle(call);
            String plate = vehicle.licensePlate;
            fill(vehicle, call);
            if (!plate.equalsIgnoreCase(vehicle.licensePlate)) {
                vehicle.validated = false;
                checkPlateFree(vehicle);
            }
            return saved(vehicle);
        });
        server.route("DELETE", "/v1/drivers/{a}/vehicles/{id}", call -> {
            mStore.table("vehicles", Vehicle.class).remove(vehicle(call));
            return Call.success();
        });
        server.route("POST", "/v1/drivers/{a}/vehicles/{id}/validate", call -> {
            Vehicle vehicle = vehicle(call);
            if (vehicle.validated) throw new ApiError(409, VehicleAlreadyValidatedException.class);
            Dua dua = dua(call.string("dua"));
            if (!dua.licensePlate.equalsIgnoreCase(vehicle.licensePlate)) {
                throw new ApiError(404, VehicleNotFoundException.class);
            }
            // The document gives the VIN, which is what the app shows a validated vehicle by.
            vehicle.vin = dua.vin;
            vehicle.validated = true;
            return saved(vehicle);
        });
    }

    /** SaveVehicleRequest's members into vehicle; the model and colour must exist. */
    private void fill(Vehicle vehicle, Call call) {
        vehicle.licensePlate = call.string("licensePlate").toUpperCase();
        vehicle.vin = call.string("vin");
        JsonObject body = call.body();
        vehicle.purchasedDate = body.has("purchasedDate") ? ApiServer.GSON.fromJson(body.get("purchasedDate"), Date.class) : null;
        vehicle.sellingDate = body.has("sellingDate") ? ApiServer.GSON.fromJson(body.get("sellingDate"), Date.class) : null;
        vehicle.modelId = call.integer("modelId");
        vehicle.colorId = call.integer("colorId");
        if (vehicle.modelId != 0) model(vehicle.modelId);
        if (vehicle.colorId != 0) colour(vehicle.colorId);
    }

    private void checkPlateFree(Vehicle vehicle) {
        for (Vehicle other : mStore.table("vehicles", Vehicle.class)) {
            if (other != vehicle && other.licensePlate.equalsIgnoreCase(vehicle.licensePlate)) {
                throw new ApiError(409, VehicleAlreadyExistsException.class);
            }
        }
    }

    private static JsonObject saved(Vehicle vehicle) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", vehicle.id);
        return answer;
    }

    /** The driver's vehicles. */
    List<Vehicle> vehicles(Driver driver) {
        List<Vehicle> vehicles = new ArrayList<>();
        for (Vehicle vehicle : mStore.table("vehicles", Vehicle.class)) {
            if (vehicle.driverId == driver.id) vehicles.add(vehicle);
        }
        return vehicles;
    }

    private Vehicle vehicle(Call call) {
        Driver driver = call.driver();
        int id = call.intParam("id");
        for (Vehicle vehicle : vehicles(driver)) {
            if (vehicle.id == id) return vehicle;
        }
        throw new ApiError(404, VehicleNotFoundException.class);
    }

    private Dua dua(String number) {
        for (Dua dua : mStore.table("duas", Dua.class)) {
            if (dua.dua.equalsIgnoreCase(String.valueOf(number))) return dua;
        }
        throw new ApiError(404, VehicleNotFoundException.class);
    }

    private Brand brand(int id) {
        for (Brand brand : mStore.table("vehicleBrands", Brand.class)) {
            if (brand.id == id) return brand;
        }
        throw new ApiError(404, VehicleBrandNotFoundException.class);
    }

    private Model model(int id) {
        for (Model model : mStore.table("vehicleModels", Model.class)) {
            if (model.id == id) return model;
        }
        throw new ApiError(404, VehicleModelNotFoundException.class);
    }

    private Colour colour(int id) {
        for (Colour colour : mStore.table("vehicleColors", Colour.class)) {
            if (colour.id == id) return colour;
        }
        throw new ApiError(404, VehicleColorNotFoundException.class);
    }

    /** VehicleModelACO with its brand. */
    private JsonObject modelAco(int id) {
        Model model = model(id);
        JsonObject aco = new JsonObject();
        aco.addProperty("id", model.id);
        aco.addProperty("name", model.name);
        aco.add("brand", ApiServer.GSON.toJsonTree(brand(model.brandId)));
        return aco;
    }

    /** VehicleACO. */
    JsonObject vehicleAco(Vehicle vehicle) {
        JsonObject aco = new JsonObject();
        aco.addProperty("id", vehicle.id);
        aco.addProperty("licensePlate", vehicle.licensePlate);
        aco.addProperty("vin", vehicle.vin);
        if (vehicle.purchasedDate != null) aco.addProperty("purchasedDate", ApiServer.format(vehicle.purchasedDate));
        if (vehicle.sellingDate != null) aco.addProperty("sellingDate", ApiServer.format(vehicle.sellingDate));
        if (vehicle.modelId != 0) aco.add("model", modelAco(vehicle.modelId));
        if (vehicle.colorId != 0) aco.add("color", ApiServer.GSON.toJsonTree(colour(vehicle.colorId)));
        return aco;
    }
}
