/*
 * Contract for zone-aware Joda times: zone and hour offset, current time, Date conversion and
 * comparisons.
 */
package com.seldavan.iparque.providers;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public interface ParkingZoneTimeProvider {

  int getTimeZoneHourOffset();

  DateTimeZone getTimeZone();

  DateTime now();

  DateTime parseDateToZone( Date date );

  long diffInMillis( DateTime dt1 );

  boolean hasExcessiveOffset( DateTime dt1 );

}
