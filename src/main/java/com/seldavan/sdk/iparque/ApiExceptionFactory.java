/*
 * Maps the API's error code strings to ApiException subclasses and builds a new exception for a
 * given code. A static block fills the table once, when the class is initialised, and publishes it
 * in CODES as a read-only view, so newInstance and outside readers see the same 127 entries.
 * newInstance looks up the code, creates the class through its no-argument constructor by
 * reflection, and falls back to a plain ApiException, so callers always get an object back. Every
 * member is static and the class cannot be instantiated.
 */
package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.exceptions.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the API's error codes ("e" and a number) into exceptions. CODES is the one table of codes:
 * the stand-in API server looks codes up in it too.
 */
public final class ApiExceptionFactory {

    /**
     * Error code to exception class. "e303" (invalid QR code) has no class of its own.
     */
    public static final Map<String, Class<? extends ApiException>> CODES;

    static {
        // Built in a local map and only then assigned to CODES, so the field never points at a
        // half-filled table. Class initialisation runs this block once, before any use of the
        // class.
        Map<String, Class<? extends ApiException>> codes = new HashMap<>();
        // Keys must match exactly, as HashMap compares strings by equals: "e1" finds
        // ActionNotFoundException, while "E1", "e01" or "e1 " find nothing and end in a plain
        // ApiException.
        codes.put("e1", ActionNotFoundException.class);
        codes.put("e2", ActionTypeNotFoundException.class);
        codes.put("e3", ActivationHashRequiredException.class);
        codes.put("e4", ActivitySectorNotFoundException.class);
        codes.put("e5", AdminAlreadyExistsException.class);
        codes.put("e6", AdminNotFoundException.class);
        codes.put("e7", AdministrativeExpensesWhereNotRemovedException.class);
        codes.put("e8", AdsNotFoundException.class);
        codes.put("e9", AdvertisementAlreadyExistsException.class);
        codes.put("e10", AdvertisementAlreadyHasVisualizationsException.class);
        codes.put("e11", AdvertisementAreaAlreadyExistsException.class);
        codes.put("e12", AdvertisementAreaHistoryNotFoundException.class);
        codes.put("e13", AdvertisementAreaNotFoundException.class);
        codes.put("e14", AdvertisementAreaStateNotFoundException.class);
        codes.put("e15", AdvertisementAttachmentNotFoundException.class);
        codes.put("e16", AdvertisementDefaultAttachmentAlreadyExistsException.class);
        codes.put("e17", AdvertisementDefaultAttachmentNotFoundException.class);
        codes.put("e18", AdvertisementHistoryNotFoundException.class);
        codes.put("e19", AdvertisementMediumAlreadyExistsException.class);
        codes.put("e20", AdvertisementMediumNotFoundException.class);
        codes.put("e21", AdvertisementMediumPlacementNotFoundException.class);
        codes.put("e22", AdvertisementMustHaveAtLeastOneAreaException.class);
        codes.put("e23", AdvertisementNameAlreadyExistsException.class);
        codes.put("e24", AdvertisementNotFoundException.class);
        codes.put("e25", AdvertisementStateNotFoundException.class);
        codes.put("e26", AdvertisementTypeAlreadyExistsException.class);
        codes.put("e27", AdvertisementTypeNotFoundException.class);
        codes.put("e28", AdvertisementVisualizationNotFoundException.class);
        codes.put("e29", AdvertisingAreaNameAlreadyExistsException.class);
        codes.put("e30", AmountMustBeGreaterThanZeroException.class);
        codes.put("e31", AppNotFoundException.class);
        codes.put("e32", AppReleaseConfigurationVersionNotFoundException.class);
        codes.put("e33", AppReleaseNotFoundException.class);
        codes.put("e34", AppServiceIdNotFoundException.class);
        codes.put("e35", AppServiceNotFoundException.class);
        codes.put("e36", AppUpdateLevelNotFoundException.class);
        codes.put("e37", AppsServiceNotFoundException.class);
        codes.put("e38", AppsServiceTypeNotFoundException.class);
        codes.put("e39", AreaNotFoundException.class);
        codes.put("e40", AssetCategoryNotFoundException.class);
        codes.put("e41", AssetNotFoundException.class);
        codes.put("e42", AssignmentNotFoundException.class);
        codes.put("e43", AttachmentNotFoundException.class);
        codes.put("e44", AttachmentTypeNotFoundException.class);
        codes.put("e45", AuthHashGenerationFailedException.class);
        codes.put("e46", AuthHashInvalidException.class);
        codes.put("e47", BillingItemNotFoundException.class);
        codes.put("e48", BillingItemTypeNotFoundException.class);
        codes.put("e49", BoxReportNotFoundException.class);
        codes.put("e50", BusTicketNotFoundException.class);
        codes.put("e51", CalcParkingAmountFailedException.class);
        codes.put("e52", CalcParkingEndingTimeFailedException.class);
        codes.put("e53", CalcParkingEndingToleranceFailedException.class);
        codes.put("e54", CalcParkingFailedException.class);
        codes.put("e55", CalcParkingStartingTimeFailedException.class);
        codes.put("e56", CalcParkingStartingToleranceFailedException.class);
        codes.put("e57", CalculatedParkingAndTransactionAmountMismatchException.class);
        codes.put("e58", CalculationTypeNotFoundException.class);
        codes.put("e59", DriverAlreadyActivatedException.class);
        // e181 sits between e59 and e60, but a HashMap keeps no order, so where a put appears does
        // not affect lookups. Codes 126 to 180 and 182 to 302 have no entry and fall back to the
        // base exception.
        codes.put("e181", DriverNoBalanceException.class);
        codes.put("e60", DriverNoEnoughBalanceException.class);
        codes.put("e61", DriverNotFoundException.class);
        codes.put("e62", DriverVehiclesNotValidatedException.class);
        codes.put("e63", EmailAlreadyExistsException.class);
        codes.put("e64", EmailDispatcherNotReadyException.class);
        codes.put("e65", InvalidDriverVatNumberException.class);
        codes.put("e66", LicensePlateHasNoticeException.class);
        codes.put("e67", MaxParkingDurationDayReachedException.class);
        codes.put("e68", NoticeNotPayableException.class);
        codes.put("e69", OldPasswordNotMatchException.class);
        codes.put("e70", ParkingInactiveException.class);
        codes.put("e71", ParkingNoAmountAvailableException.class);
        codes.put("e72", ParkingNoSpendAmountException.class);
        codes.put("e73", ParkingNoSpentTimeException.class);
        codes.put("e74", ParkingNoTimeAvailableException.class);
        codes.put("e75", PasswordAreEqualException.class);
        codes.put("e76", RequiredDriverVatNumberException.class);
        codes.put("e77", RequiredDriverVehiclesException.class);
        codes.put("e78", TokenAlreadyUsedException.class);
        codes.put("e79", TooManyAttemptsException.class);
        codes.put("e80", TransactionNotCreditableException.class);
        codes.put("e81", UnableRenewStartStopParkingException.class);
        codes.put("e82", UnableSyncDriverExternalApplicationException.class);
        codes.put("e83", UnableToGeneratePaymentDetailsException.class);
        codes.put("e84", UnauthorizedException.class);
        codes.put("e85", VehicleAlertTypeAlreadyExistsException.class);
        codes.put("e86", VehicleAlertTypeNotFoundException.class);
        codes.put("e87", VehicleAlreadyAssociatedWithAnotherProcessException.class);
        codes.put("e88", VehicleAlreadyDeletedException.class);
        codes.put("e89", VehicleAlreadyExistsException.class);
        codes.put("e90", VehicleAlreadyValidatedException.class);
        codes.put("e91", VehicleBrandAlreadyExistsException.class);
        codes.put("e92", VehicleBrandNotFoundException.class);
        codes.put("e93", VehicleCategoryAlreadyExistsException.class);
        codes.put("e94", VehicleCategoryNotFoundException.class);
        codes.put("e95", VehicleColorAlreadyExistsException.class);
        codes.put("e96", VehicleColorNotFoundException.class);
        codes.put("e97", VehicleHasParkingsException.class);
        codes.put("e98", VehicleHistoryNotFoundException.class);
        codes.put("e99", VehicleModelAlreadyExistsException.class);
        codes.put("e100", VehicleModelNotFoundException.class);
        codes.put("e101", VehicleNotFoundException.class);
        codes.put("e102", VehicleOccupationNotFoundException.class);
        codes.put("e103", VehicleRegimeNotFoundException.class);
        codes.put("e104", VehicleStateIsNotConsistentException.class);
        codes.put("e105", VehicleStateNotFoundException.class);
        codes.put("e106", VehicleTypeAlreadyExistsException.class);
        codes.put("e107", VehicleTypeNotFoundException.class);
        codes.put("e108", VehicleUnauthorizedParkingFeeException.class);
        codes.put("e109", VerifyApprovalFailedException.class);
        codes.put("e110", VinUsedBeforeException.class);
        codes.put("e111", VisaReferenceNotFoundException.class);
        codes.put("e112", VisaReferenceWasNotUsedException.class);
        codes.put("e113", VisaReferenceWasPreviouslyUsedException.class);
        codes.put("e114", VoucherExpiredException.class);
        codes.put("e115", VoucherModelNotFoundException.class);
        codes.put("e116", VoucherNotAvailableException.class);
        codes.put("e117", VoucherNotCancelableException.class);
        codes.put("e118", VoucherNotFoundException.class);
        codes.put("e119", VoucherTypeNotFoundException.class);
        codes.put("e120", VoucherUsedException.class);
        codes.put("e121", WarrantyDurationNotFoundException.class);
        codes.put("e122", WeekdayNotFoundException.class);
        codes.put("e123", WitnessNotFoundException.class);
        codes.put("e124", ZoneNotFoundException.class);
        codes.put("e125", ZoneParkingStartedAlreadyException.class);
        // Mapping this code to the base class makes it a key of CODES, so a containsKey check
        // finds it. newInstance still returns exactly an ApiException, the same type as for an
        // unknown code.
        codes.put("e303", ApiException.class);
        // The view throws UnsupportedOperationException on put or remove. The backing map is
        // reachable only through it once this block ends, so the table cannot change after
        // initialisation and later reads never run alongside a write.
        CODES = Collections.unmodifiableMap(codes);
    }

    /**
     * Blocks instantiation; the table and the factory method are both static.
     */
    private ApiExceptionFactory() {
    }

    /**
     * Never null: a code missing from CODES, or null, gives a plain ApiException.
     */
    public static ApiException newInstance(String code) {
        // A lookup such as "e61" returns DriverNotFoundException.class, while "e999" returns null.
        Class<? extends ApiException> exceptionClass = CODES.get(code);
        // null means no entry, and control goes straight to the fallback.
        if (exceptionClass != null) {
            try {
                // getDeclaredConstructor() finds a no-argument constructor of any access. If none
                // exists, it is not accessible, the class is abstract or the constructor throws, a
                // ReflectiveOperationException results and is caught. Each call returns a new
                // object, so callers never share an exception instance.
                return exceptionClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Every class in the table has a public no-argument constructor.
            }
        }
        // Reached for unknown codes, for null and after a reflective failure. The returned type
        // does not tell these cases apart; a caller sees only that the result is exactly
        // ApiException.
        return new ApiException();
    }
}
