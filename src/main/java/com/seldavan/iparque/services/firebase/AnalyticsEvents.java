/*
 * Holds analytics event names as string constants, grouped by feature: map interactions, parking
 * start, renew and stop, PayPay, balance and pending transactions, login, vehicles, notices,
 * background transaction work and MB WAY payments for balance and parking. What identifies an
 * event is its string value, which does not always match the constant's name.
 */
package com.seldavan.iparque.services.firebase;

public class AnalyticsEvents {

  /**
   * Parking-map events: opening it, bottom-sheet collapse, expand and list picks, and manual
   * street or car-position selection by long press, click or drag.
   */
  public static String OPEN_PARKING_MAP = "open_parking_map";

  public static String MAP_BOTTOM_SHEET_COLLAPSE = "map_bottom_sheet_collapse";

  public static String MAP_BOTTOM_SHEET_EXPAND = "map_bottom_sheet_expand";

  public static String MAP_BOTTOM_SHEET_LIST_SELECT_STREET = "map_bottom_sheet_list_select_street";

  public static String MAP_MANUAL_STREET_SELECT_LONG_PRESS = "map_manual_street_select_long_press";

  public static String MAP_MANUAL_CAR_POSITION_CLICK = "map_manual_car_position_click";

  public static String MAP_MANUAL_CAR_POSITION_DRAG = "map_manual_car_position_drag";

  public static String CLICKED_DIRECTIONS_TO_VEHICLE_LOCATION = "clicked_directions_to_vehicle_location";

  /**
   * Parking lifecycle outcomes, one success and one error name for each of start, renew and stop.
   */
  public static String PARKING_STARTED = "parking_started";

  public static String PARKING_START_ERROR = "parking_start_error";

  public static String PARKING_RENEWED = "parking_renewed";

  /**
   * The value reads parking_renewed_error, not parking_renew_error as the constant name suggests.
   */
  public static String PARKING_RENEW_ERROR = "parking_renewed_error";

  public static String PARKING_STOPPED = "parking_stopped";

  public static String PARKING_STOPPED_ERROR = "parking_stopped_error";

  /**
   * PayPay events; both error values begin with error_ and are worded differently from their
   * constant names.
   */
  public static String PAYPAY_TOKEN_STATE = "paypay_token_state";

  public static String PAYPAY_SDK_ERROR = "error_paypay_sdk_error";

  public static String PAYPAY_TOKEN_STATE_ERROR = "error_token_state_paypay";

  /**
   * The value is error_paypay_integration_conf; the word entity from the constant name does not
   * appear in it.
   */
  public static String ERROR_ENTITY_PAYPAY_CONFIGURATION = "error_paypay_integration_conf";

  /**
   * Balance top-up results, followed by whether a pending transaction was stored.
   */
  public static String BALANCE_CREDITED_SUCCESSFULLY = "balance_credited_successfully";

  public static String ERROR_CREDITING_BALANCE = "error_crediting_balance";

  /**
   * Firebase Analytics accepts event names of at most 40 letters, digits and underscores; this
   * value, the longest here, has 38.
   */
  public static String PENDING_TRANSACTION_SAVED = "pending_transaction_saved_successfully";

  public static String PENDING_TRANSACTION_NOT_SAVED = "pending_transaction_not_saved";

  /**
   * Session events: login through Facebook or through the app's own account, and logout.
   */
  public static String LOGIN_FACEBOOK = "login_facebook";

  public static String LOGIN_IPARQUE = "login_iparque";

  public static String LOGOUT = "logout";

  public static String NOTICE_PAYMENT_BALANCE = "notice_payment_balance";

  /**
   * Street choice is split by where it was made, list or map.
   */
  public static String STREET_SELECTED_FROM_LIST = "street_selected_from_list";

  public static String STREET_SELECTED_FROM_MAP = "street_selected_from_map";

  public static String CHANGE_ENTITY = "change_entity";

  public static String VALIDATE_NEW_VEHICLE = "validate_new_vehicle";

  public static String VALIDATE_EXISTING_VEHICLE = "validate_existing_vehicle";

  public static String REQUEST_NOTICE_PAYMENT_ATM_DETAILS = "request_notice_payment_atm_details";

  /**
   * Map access is likewise split by entry point, parkings screen or drawer.
   */
  public static String ACCESS_PARKING_MAP_FROM_PARKINGS = "access_parking_map_from_parkings";

  public static String ACCESS_PARKING_MAP_FROM_DRAWER = "access_parking_map_from_drawer";

  public static String TOKEN_AUTHENTICATION = "token_authentication";

  /**
   * Which kind of parking was started: start-and-stop or period.
   */
  public static String START_AND_STOP_PARKING_STARTED = "start_and_stop_parking_started";

  public static String PERIOD_PARKING_STARTED = "period_parking_started";

  /**
   * Background transaction work; the value error_bg_upd_tans_status is abbreviated, so search logs
   * by value, not by constant name.
   */
  public static String ERROR_BG_UPDATE_TRANSACTION_STATUS = "error_bg_upd_tans_status";

  public static String BG_PROCESSABLE_TRANSACTIONS = "bg_processable_transactions";

  /**
   * MB WAY events. Balance values start with balance_mbway_ and parking values with
   * mbway_parking_, so one outcome has differently ordered names in each flow; user cancellation
   * ends in _user_cancel in both.
   */
  public static String ERROR_GET_USER_INFO_MB_WAY_PAYMENT = "error_get_user_info_mb_way_payment";

  public static String BALANCE_MB_WAY_TRANSACTION_SUCCESS = "balance_mbway_transaction_successful";

  public static String BALANCE_MB_WAY_TRANSACTION_PENDING = "balance_mbway_transaction_pending";

  public static String BALANCE_MB_WAY_TRANSACTION_ERROR = "balance_mbway_transaction_error";

  public static String BALANCE_MB_WAY_TRANSACTION_CANCELLED = "balance_mbway_transaction_cancelled";

  public static String BALANCE_MB_WAY_TRANSACTION_CANCELLED_BY_USER = "balance_mbway_user_cancel";

  public static String BALANCE_MB_WAY_TOKEN_RECEIVED = "balance_mbway_token_received";

  public static String PARKING_MB_WAY_TOKEN_RECEIVED = "mbway_parking_token_received";

  public static String PARKING_MB_WAY_TRANSACTION_SUCCESS = "mbway_parking_transaction_successful";

  public static String PARKING_MB_WAY_TRANSACTION_PENDING = "mbway_parking_transaction_pending";

  public static String PARKING_MB_WAY_TRANSACTION_ERROR = "mbway_parking_transaction_error";

  public static String PARKING_MB_WAY_TRANSACTION_CANCELLED = "mbway_parking_transaction_cancelled";

  public static String PARKING_MB_WAY_TRANSACTION_CANCELLED_BY_USER = "mbway_parking_user_cancel";

  /**
   * Parking-only MB WAY failures and the resumption of a pending payment have no balance
   * counterpart.
   */
  public static String PARKING_MB_WAY_PAGE_ERROR = "mbway_parking_page_load_error";

  public static String PARKING_MB_WAY_MISSING_IDENTIFIERS = "mbway_parking_missing_identifiers";

  public static String PARKING_MB_WAY_ERROR_CREATING_PENDING_PAYMENT = "mbway_parking_error_pending_payment";

  public static String PARKING_MB_WAY_RESUME_PENDING_PAYMENT = "mbway_parking_resume_pending_payment";
}
