package libraries.sqlite;

import java.util.Date;

/**
 * Stand-in for the maker's private SQLite library (libraries.sqlite), written from how the app calls it.
 * Converts dates to and from the text stored in date columns.
 */
public interface IPaserDateTime {
    String parserDateTimeToString(Date date);

    String parserDateTimeToStringWithMinisecond(Date date);

    String parserDateToString(Date date);

    Date parserStringToDate(String value);

    Date parserStringToDateTime(String value);

    Date parserStringToDateTimeWithMinisecond(String value);
}
