/*
 * Reports whether the terms of use are accepted by reading the tou column from the config-auth
 * content provider. The read permission is checked first, and a missing grant throws
 * IllegalStateException instead of returning false. Only a value that parses to 1 gives true, and
 * every failure path sets a negative internal code that ends as false.
 */
package app.tvchannels;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import app.configauth.ConfigAuthContract;
import app.epg.AppLogger;

import uk.co.ixnera.freeviewandroidtools.R;

/**
 * Checks if a user has accepted Terms Of Use.
 */
public class TermsOfUseChecker
{
  // Application logging
  public static AppLogger logger;

  /**
   * logger is static, so each new instance replaces the logger used by all instances.
   */
  public TermsOfUseChecker(AppLogger contextLogger)
  {
    // Setup app logger
    logger = contextLogger;
  }

  public boolean isTouAccepted()
  {
    Context context = logger.context;

    // first check the FVP_Config_Auth read permission
    if( PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(context.getString(R.string.PERMISSION_FVP_CA_READ)))
    {
      throw new IllegalStateException("FVP_Config_Auth read permission is not granted");
    }

    String[] projection = ConfigAuthContract.PROJECTION;
    Cursor cursor;
    String tou = "";

    int rtz = -1;

    try
    {
      cursor = context.getContentResolver().query(ConfigAuthContract.CONTENT_URI, projection, null, null, null);

      if( cursor != null && cursor.getCount() > 0 )
      {
        // Every row is read, so the value from the last row is the one that gets parsed.
        while( cursor.moveToNext() )
        {
          try
          {
            tou = cursor.getString(cursor.getColumnIndex("tou"));
          }
          catch( Exception e)
          {
            logger.log(Log.ERROR, String.format("FVP Config Auth. TOU, Error: cursor is null or empty"));

            // A failed column read returns false at once, before the cursor is closed.
            return false;
          }
        }

        cursor.close();

        try
        {
          rtz = Integer.parseInt(tou);
        }
        catch( Exception e)
        {
          logger.log(Log.ERROR, String.format("FVP Config Auth. TOU, Error: cursor is null or empty"));

          // A missing or non-numeric value, such as null or "yes", ends as -2 and therefore false.
          rtz = -2;
        }
      }
      else
      {
        logger.log(Log.ERROR, String.format("FVP Config Auth. TOU, Error: cursor is null or empty"));

        rtz = -3;
      }
    }
    catch( Exception ex)
    {
      logger.log(Log.ERROR, String.format("FVP Config Auth. TOU, Error:%s",  ex.getMessage()));

      // Using -4 as an unknown error code
      rtz = -4;
    }

    // Only a TOU value of 1 means accepted
    return (rtz == 1);
  }

}
