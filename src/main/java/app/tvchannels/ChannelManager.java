/*
 * Keeps this app's preview channels and their preview programs in the Android TV provider, using
 * the Context held by the logger for every content resolver call. Channel rows are built by
 * buildChannelValues and written by addChannel or updateChannel, and each write is followed by
 * setChannelLogo. syncPrograms brings a channel's stored programs in line with a new list by
 * index: it drops unbrowsable rows, reads the remaining ids, then updates, inserts through
 * createProgram and insertProgramInfo, or deletes. The lookup methods scan the cursor from
 * queryChannels and report failures as negative ids instead of throwing.
 */
package app.tvchannels;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.epg.AppLogger;
import app.epg.ChannelInfo;
import app.epg.PreviewProgramInfo;

import androidx.tvprovider.media.tv.BaseProgram;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewChannel;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import uk.co.ixnera.templatewrapper.MainActivity;

public class ChannelManager
{
  /**
   * Columns that queryChannels requests from the channels table; every channel cursor read in this
   * class comes from that query with this projection.
   */
  public static final String[] PROJECTION = {
    "_id",
    "display_name",
    "display_number",
    "description",
    "input_id",
    "browsable"
  };

  /**
   * Every method takes its Context from logger.context, so the logger must carry a context before
   * any provider call is made.
   */
  public AppLogger logger;

  public ChannelManager(AppLogger logger, Class<? extends Activity> activityClass)
  {
    this.logger = logger;
  }

  /**
   * Returns the ids of the channel's preview programs in cursor order, or an empty list when there
   * are none. A failure gives a one-element list holding a negative code instead: -2 if the query
   * throws, -3 if the cursor is null, -1 for any other exception. syncPrograms checks for that
   * single negative entry.
   */
  public List<Long> getProgramIds(long channelId)
  {
    try
    {
      Context context = logger.context;

      List<Long> programIds = new ArrayList<>();

      Cursor cursor = null;

      // Lets query Programs
      try
      {
        cursor = context.getContentResolver().query(TvContractCompat.buildPreviewProgramsUriForChannel(channelId), null, null, null, null);
      }
      catch( Exception ex)
      {
        return Arrays.asList(-2L);
      }

      if( cursor != null )
      {
        if( cursor.getCount() != 0 )
        {
          while( cursor.moveToNext() )
          {
            // The id column is looked up by name on each row.
            long pid = cursor.getLong(cursor.getColumnIndex("_id"));
            programIds.add(pid);
          }

          // Close the cursor since everything is now in a list
          cursor.close();

          return programIds;
        }
        else
        {
          cursor.close();
          return Collections.emptyList();
        }
      }
      else
      {
        return Arrays.asList(-3L);
      }
    }
    catch(Exception ex)
    {
      return Arrays.asList(-1L);
    }
  }

  /**
   * Maps a PreviewProgramInfo onto program column values. Availability and searchable are always
   * 0. Content rating, season title, long description and both logo fields are always null. Live
   * is stored as 1 or 0.
   */
  public final PreviewProgram createProgram(long channelId, PreviewProgramInfo program)
  {
    // Values are written straight into builder.values, so the keys are raw provider column names,
    // and the PreviewProgram is then built from them.
    PreviewProgram.Builder builder = new PreviewProgram.Builder();
    builder.values.put("channel_id", channelId);
    builder.values.put("type", program.type);
    builder.values.put("title", program.title);
    builder.values.put("short_description", program.shortDescription);
    // A missing poster Uri is stored as a null column value rather than being left out.
    builder.values.put("poster_art_uri", program.posterArtUri != null ? program.posterArtUri.toString() : null);
    builder.values.put("duration_millis", program.durationMillis);
    builder.values.put("availability", 0);
    builder.values.put("genre", program.genre);
    builder.values.put("content_rating", (String) null);
    builder.values.put("season_title", (String) null);
    builder.values.put("searchable", 0);
    builder.values.put("long_description", (String) null);
    builder.values.put("live", program.live ? 1 : 0);
    builder.values.put("episode_title", program.episodeTitle);
    builder.values.put("start_time_utc_millis", program.startTimeUtcMillis);
    builder.values.put("end_time_utc_millis", program.endTimeUtcMillis);
    builder.values.put("logo_content_description", (String) null);
    builder.values.put("logo_uri", (String) null);
    builder.values.put("thumbnail_uri", null != program.thumbnailUri ? program.thumbnailUri.toString() : null);
    builder.values.put("preview_video_uri", null != program.previewVideoUri ? program.previewVideoUri.toString() : null);
    // Copied unchanged; createProgramChannel supplies 4 for the large banner and 0 otherwise.
    builder.values.put("poster_art_aspect_ratio", program.posterArtAspectRatio);
    // intent_uri is only put when an intent exists; otherwise the key is absent from the values.
    if (program.programIntent != null)
    {
      // URI_INTENT_SCHEME turns the intent, with its action, type and extras, into one string that
      // the provider can store and that can later be parsed back into an intent.
      Uri uri = Uri.parse(program.programIntent.toUri(Intent.URI_INTENT_SCHEME));
      builder.values.put("intent_uri", uri != null ? uri.toString() : null);
    }
    return new PreviewProgram(builder);
  }

  // Deletes every channel that is not in the given list, unless only one channel exists
  public void deleteChannelsExcept(List<Long> currentNewChannelIds)
  {
    // An empty list returns at once, so calling with no ids never removes every channel.
    if(currentNewChannelIds.isEmpty())
      return;

    try
    {
      Cursor cursor = queryChannels(logger.context);

      if( cursor != null )
      {
        // With zero or one row nothing is deleted, even if that one channel's id is not in the
        // list.
        if( cursor.getCount() <= 1 )
        {
          logger.log(Log.INFO, String.format("There is one channel and it should not be delete"));

          cursor.close();
          return;
        }

        if( cursor.moveToFirst() )
        {
          do
          {
            // Builds a channel object from the row the cursor is on.
            final PreviewChannel intern = PreviewChannel.fromCursor(cursor);

            long channelId = intern.getId();

            // Each row whose id is not in the list is deleted while the cursor is still
            // open.
            if(!currentNewChannelIds.contains(channelId))
            {
              // deleteChannel catches its own exceptions, so one failed delete does not stop the
              // rest of the scan.
              deleteChannel(channelId);
            }
          }
          while( cursor.moveToNext() );
        }

        cursor.close();

      }
      else
      {
        logger.log(Log.ERROR,"deleteAllChannelsExceptChannels!,  Error channel cursor is null");
      }
    }
    catch(Exception ex)
    {
      // Failures from the query or the row loop are logged here and never reach the caller.
      logger.logThrowable(Log.ERROR,"deleteAllChannelsExceptChannels!, General exception", ex);
    }
  }

  /**
   * Deletes one channel row by id. Any exception is only logged at debug level and the method
   * returns nothing, so callers cannot tell whether the row went away.
   */
  public final void deleteChannel(long channelId)
  {
    logger.log(Log.DEBUG, String.format("Starting the method"));

    try
    {
      logger.log(Log.INFO, String.format("channelId:%s", channelId));

      // Appends the id to the channels content URI, giving the single-row URI the delete acts on.
      Uri channel_uri = TvContract.buildChannelUri(channelId);

      Context context = logger.context;

      context.getContentResolver().delete(channel_uri, null, null);
    }
    catch(Exception ex)
    {
      logger.log(Log.DEBUG, String.format("done! , Exception General, message:%s", ex.getMessage()));
    }
  }

  /**
   * Returns 1 when the delete call completes and -1 when it throws; the count of deleted rows is
   * not checked.
   */
  public int deleteProgram(long pid)
  {
    try
    {
      Uri uri = ContentUris.withAppendedId(TvContractCompat.PreviewPrograms.CONTENT_URI, pid);

      Context context = logger.context;

      context.getContentResolver().delete(uri, null, null);
    }
    catch(Exception ex)
    {
      return -1;
    }

    return 1;
  }

  /**
   * Returns {@code 1} if successful, {@code 0} if no Programs exist for the {@code channelId},
   * or -1, -2 or -3 if some error occurs.
   */
  public int deleteUnbrowsablePrograms(long channelId)
  {
    logger.log(Log.DEBUG, String.format("Starting the method"));

    try
    {
      Cursor cursor = null;

      Context context = logger.context;
      // Lets query Programs
      try
      {
        cursor = context.getContentResolver().query(TvContractCompat.buildPreviewProgramsUriForChannel(channelId), null, null, null, null);
      }
      catch( Exception ex)
      {
        logger.log(Log.DEBUG, String.format("done! , Exception  message:%s", ex.getMessage()));

        return -2;
      }

      if( cursor != null )
      {
        if( cursor.getCount() != 0 )
        {
          while( cursor.moveToNext() )
          {
            // A browsable value of 0 marks a program to remove. Each one is deleted through
            // deleteProgram while the cursor is still open, and a failed delete still leaves the
            // result at 1.
            int browsable = cursor.getInt(cursor.getColumnIndex("browsable"));

            if(browsable == 0)
            {
              long pid = cursor.getLong(cursor.getColumnIndex("_id"));

              deleteProgram(pid);
            }
          }

          cursor.close();
          return 1;
        }
        else
        {
          logger.log(Log.DEBUG, String.format("done! , Error cursor move first"));
          cursor.close();

          return 0;
        }
      }
      else
      {

        logger.log(Log.DEBUG, String.format("done! , Error cursor is null"));

        return -3;
      }

    }
    catch(Exception ex)
    {
      logger.log(Log.DEBUG, String.format("done! , Exception General, message:%s", ex.getMessage()));

      return -1;
    }
  }

  /**
   * A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is used;
   * otherwise the resource is resolved in the current locale.
   */
  public final String getAppLabel()
  {
    Context context = logger.context;
    ApplicationInfo app = context.getApplicationInfo();

    String appLabel;
    if( app.labelRes == 0)
    {
      appLabel = app.nonLocalizedLabel.toString();
    }
    else
    {
      appLabel = context.getString(app.labelRes);
    }

    return appLabel;
  }

  /**
   * Builds the column values for a preview channel from a ChannelInfo: title goes to display_name,
   * type to description and crid to input_id. The app link intent opens MainActivity with title,
   * crid, type and a CHANNEL_isChannel flag as extras. The caller gets the builder back and
   * decides whether to insert or update.
   */
  public final PreviewChannel.Builder buildChannelValues( ChannelInfo channel)
  {
    Context context = logger.context;

    Intent intent = new Intent(context,MainActivity.class);

    Bundle extras = new Bundle();

    extras.putString("CHANNEL_Title", channel.title);
    extras.putString("CHANNEL_CRID", channel.crid);
    extras.putString("CHANNEL_Type", channel.type);
    extras.putBoolean("CHANNEL_isChannel",true);

    intent.putExtras(extras);

    PreviewChannel.Builder builder = new PreviewChannel.Builder();
    builder.values.put("type", "TYPE_PREVIEW");
    builder.values.put("display_name", channel.title);
    builder.values.put("description", channel.type);
    builder.values.put("input_id", channel.crid);

    // Serialised with URI_INTENT_SCHEME so the launcher can rebuild the intent from the stored
    // app_link_intent_uri.
    Uri appLinkUri = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME));
    builder.values.put("app_link_intent_uri", appLinkUri == null ? null : appLinkUri.toString());

    return builder;
  }

  // Get found channel id corresponding craid
  public long getChannelId(ChannelInfo channel)
  {
    // Return codes: the matched row's id, -1 when no row matches, -2 when there are no rows, -3
    // when the cursor is null and -4 on an exception. A null crid or title makes the first equals
    // call throw, which gives -4.
    logger.log(Log.DEBUG, String.format("Starting the method"));

    String cchanId = channel.title;
    String ccrid = channel.crid;

    try
    {
      Cursor cursor = queryChannels(logger.context);

      if( cursor != null )
      {
        if( cursor.moveToFirst() )
        {
          do
          {
            final PreviewChannel intern = PreviewChannel.fromCursor(cursor);

            // A row matches when its internal provider id equals the crid or its display name
            // equals the title; the first match wins.
            if(!ccrid.equals(intern.getInternalProviderId()) && !cchanId.equals(intern.getDisplayName()))
            {
              // The loop condition is always true, so it ends only through a return; a failed
              // moveToNext means the last row has been checked, which yields -1.
              if(!cursor.moveToNext())
              {
                cursor.close();
                return -1;
              }
            }
            else  // has been found
            {
              cursor.close();
              return intern.getId();
            }
          }
          while( true );
        }
        else  // can't navigate
        {
          cursor.close();

          return -2;
        }
      }
      else // cursor is null
      {
        logger.log(Log.DEBUG, String.format("done! , Error cursor is null"));

        return -3;
      }

    }
    catch(Exception ex)
    {
      logger.logThrowable(Log.ERROR,"getChannelId ", ex);

      return -4;
    }
  }

  /**
   * A failed query or no rows gives an empty list. The id, display name and input id fill
   * channelId, title and crid. The channel cursor is closed once its rows are read.
   */
  public final List<ChannelInfo> getAllChannels()
  {
    List<ChannelInfo> chanelList = new ArrayList<>();

    Cursor cursor = queryChannels(logger.context);

    if( cursor != null )
    {
      if( cursor.moveToFirst() )
      {
        do
        {
          final PreviewChannel intern = PreviewChannel.fromCursor(cursor);

          ChannelInfo chInfo = new ChannelInfo();
          chInfo.channelId = intern.getId();
          chInfo.title = intern.getDisplayName();
          // crid comes from input_id, the same column buildChannelValues writes crid into, so it
          // holds the value a channel was created with.
          chInfo.crid = intern.getInputId();

          chanelList.add(chInfo);
        }
        while( cursor.moveToNext() );
      }
      cursor.close();
    }

    return chanelList;
  }

  /**
   * Finds the row whose input id or internal provider id equals the fixed categories crid. It uses
   * the same return codes as getChannelId.
   */
  public long getFvxMainChannelId()
  {
    logger.log(Log.DEBUG, String.format("Starting the getFvxMainChannelId method"));

    try
    {
      Cursor cursor = queryChannels(logger.context);

      if( cursor != null )
      {
        if( cursor.moveToFirst() )
        {
          do
          {
            final PreviewChannel intern = PreviewChannel.fromCursor(cursor);

            // Both columns are compared with one fixed crid string. The first row that matches on
            // either column wins, and the loop ends exactly as in getChannelId.
            if(!"crid://digitaluk.co.uk/recommendations/categories/all".equals(intern.getInputId()) && !"crid://digitaluk.co.uk/recommendations/categories/all".equals(intern.getInternalProviderId()))
            {
              if(!cursor.moveToNext())
              {
                cursor.close();
                return -1;
              }
            }
            else  // has been found
            {
              cursor.close();
              return intern.getId();
            }
          }
          while( true );
        }
        else  // can't navigate
        {
          cursor.close();

          return -2;
        }
      }
      else // cursor is null
      {
        logger.log(Log.DEBUG, String.format("done! , Error cursor is null"));

        return -3;
      }

    }
    catch(Exception ex)
    {
      logger.logThrowable(Log.ERROR,"getChannelId ", ex);

      return -4;
    }
  }

  // return -1, if there is no channel or there are more than one.
  public long getSingleChannelId()
  {
    // Gives an id only when the query returns exactly one row. The finally block closes the cursor
    // on every path, including the early returns, and an exception is logged before the final -1.
    Cursor cursor = null;

    try
    {
      cursor = queryChannels(logger.context);

      if( cursor != null )
      {
        int count = cursor.getCount();

        if( count != 1 )           // Multiple or not channel yet, no need to proceed
        {
          return -1;
        }
        else    // Just return the first one
        {
          // With a count of exactly 1 this move lands on the only row.
          cursor.moveToFirst();

          final PreviewChannel intern = PreviewChannel.fromCursor(cursor);

          return intern.getId();
        }
      }
      else  // error in querying
      {
        return -1;
      }
    }
    catch(Exception ex)
    {
      logger.log(Log.DEBUG, String.format("done! , Exception General, message:%s", ex.getMessage()));
    }
    finally
    {
      if(cursor != null)
        cursor.close();
    }

    return -1;
  }


  /**
   * Builds, but does not store, a launcher program for a channel. Its intent targets MainActivity
   * with ACTION_SEND, the MIME type ply/request and the CHANNEL_isChannel flag. The poster depends
   * on isLarge_banner, and genre is always the fixed launch text.
   */
  public PreviewProgramInfo createProgramChannel(ChannelInfo channel, boolean isLarge_banner)
  {
    logger.log(Log.INFO, "giveProgramChannel");

    Context context = logger.context;

    PreviewProgramInfo pObj = new PreviewProgramInfo();

    String description = channel == null ? "" : null;

    Intent intent = new Intent(context,MainActivity.class);
    intent.setAction(Intent.ACTION_SEND);
    intent.setType("ply/request");

    intent.putExtra("CHANNEL_isChannel", true);

    if(isLarge_banner)
    {
      // The poster is a drawable in this app's package, addressed by name through an
      // android.resource URI.
      pObj.posterArtUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/drawable/two_three_aspect_ratio_2_3_" + "299");
      // 2:3 poster aspect ratio
      pObj.posterArtAspectRatio = 4;
    }
    else
    {
      pObj.posterArtUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/drawable/banner");
      // 16:9 poster aspect ratio
      pObj.posterArtAspectRatio = 0;
    }

    pObj.title = description;
    pObj.genre = "Launch the player";
    pObj.programIntent = intent;

    return pObj;
  }

  // Inserts the channel and returns its internal id
  public long addChannel(ChannelInfo channelInfo, int iconId)
  {
    // Inserts a new channel row, reads its id from the returned URI and then stores the logo.
    // Returns -1 when the context is null and -2 on any exception, including a failed insert.
    try
    {
      Context context = logger.context;

      if (context == null )
      {
        logger.log(Log.ERROR, String.format("done! Empty channel list or context"));
        return -1;
      }

      ContentResolver resolver = context.getContentResolver();

      PreviewChannel.Builder builder = buildChannelValues(channelInfo);

      // The values are copied, then browsable, locked and system_approved are removed so this
      // insert never sets those three columns.
      ContentValues channel = new ContentValues(new PreviewChannel(builder).values);
      channel.remove("browsable");
      channel.remove("locked");
      channel.remove("system_approved");

      Uri uri = resolver.insert(TvContractCompat.Channels.CONTENT_URI, channel);
      // parseId reads the id from the last path segment of the inserted row's URI; a null URI
      // throws and ends up as -2.
      long internalId = ContentUris.parseId(uri);

      // Set channel logo
      setChannelLogo(channelInfo, internalId, iconId);

      return internalId;

    }
    catch(Exception ex)
    {
      logger.logThrowable(Log.ERROR, "done! , Exception General", ex);

      return -2;
    }
  }

  public final void setChannelLogo(ChannelInfo channelInfo, long internalId, int iconId)
  {
    Context context = logger.context;

    if((channelInfo.logoUrl == null) || channelInfo.logoUrl.equals("") || channelInfo.logoUrl.equals("null"))
    {
      try
      {
        ChannelLogoUtils.storeChannelLogo(context, internalId, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + iconId));
      }
      catch(Exception e)
      {
        logger.logThrowable(Log.ERROR, "Exception resource URI", e);
      }
    }
    else
    {
      try
      {
        ChannelLogoUtils.storeChannelLogo(context, internalId, Uri.parse(channelInfo.logoUrl + "?w=160"));
      }
      catch(Exception e)
      {
        logger.logThrowable(Log.ERROR, "Exception Channel logo URI", e);
      }
    }
  }

  /**
   * Pairs the new programs with stored program ids by position. For example, 3 stored ids and 5
   * new programs give updates at indices 0 to 2 and inserts at 3 and 4. With 5 stored and 2 new,
   * indices 0 and 1 are updated and 2 to 4 are deleted.
   */
  public void syncPrograms(ChannelInfo channelInfo, List<PreviewProgramInfo> oProgramList)
  {
    try
    {
      long channelId = channelInfo.channelId;

      List<PreviewProgramInfo> extProgramList = new ArrayList<>();

      List<Long> pIds;

      // This runs before getProgramIds so the ids used for pairing are only the rows left behind;
      // its return code is ignored.
      deleteUnbrowsablePrograms(channelId);

      pIds = getProgramIds(channelId);
      // A single negative id is getProgramIds' error code, not a stored program.
      if (pIds.size() == 1 && pIds.get(0) < 0)
        pIds = Collections.emptyList();

      int externalProgram = oProgramList.size();
      int internalProgram = pIds.size();

      int maxPrograms = Math.max(internalProgram,externalProgram);

      // Reuse stored programs in order, insert the extra new ones and delete the leftovers
      for(int counter = 0; counter < maxPrograms; counter++)
      {
        if(counter < externalProgram)
        {
          if(counter < internalProgram)
          {
            // External Item was in the Internal list so lets update
            long pid = pIds.get(counter);
            PreviewProgramInfo oProgram2 = oProgramList.get(counter);

            Uri pUri;

            try
            {
              ContentResolver cr = logger.context.getContentResolver();

              pUri = ContentUris.withAppendedId(TvContractCompat.PreviewPrograms.CONTENT_URI, pid);

              BaseProgram update = createProgram(channelId, oProgram2);

              // browsable is removed so the update never changes that column on the stored row.
              ContentValues program = new ContentValues(update.values);
              program.remove("browsable");
              // A failed update for one program is swallowed so the loop goes on to the next
              // index.
              cr.update(pUri, program, null, null);
            }
            catch(Exception se)
            {
            }

          }
          else
          {
            // We have an external item that is not found int eh internal list so we lets add it.
            PreviewProgramInfo oProgram3 = oProgramList.get(counter);
            // The new row's id is written back into the PreviewProgramInfo by insertProgramInfo.
            insertProgramInfo(channelId, oProgram3);
          }
        }
        else
        {
          // Delete for internal as no external has been found
          long pid = pIds.get(counter);
          deleteProgram(pid);
        }
      }
    }
    catch(Exception ex)
    {
      // An exception outside the per-item catch, such as a null channelInfo, ends the whole sync
      // and is only logged.
      logger.log(Log.ERROR, String.format("syncPrograms error message::%s", ex.getMessage()));
    }
  }

  // insert ProgramsInfo to internal Db
  private long insertProgramInfo(long channelId, PreviewProgramInfo programInfo)
  {
    try
    {
      Context context = logger.context;

      if(programInfo == null || context == null)
      {
        return -1;
      }

      BaseProgram update = createProgram(channelId, programInfo);

      ContentResolver resolver = context.getContentResolver();

      ContentValues program = new ContentValues(update.values);
      program.remove("browsable");

      Uri programUri = resolver.insert(TvContractCompat.PreviewPrograms.CONTENT_URI, program);

      programInfo.programId = ContentUris.parseId(programUri);

      return programInfo.programId;
    }
    catch(Exception ex)
    {
      return -1;
    }
  }

  /**
   * Overwrites the row at channelInfo.channelId with freshly built values, then stores the logo
   * again, and returns the same id. Returns -1 when the context is null; there is no catch, so
   * provider exceptions reach the caller.
   */
  public final long updateChannel( ChannelInfo channelInfo, int iconId)
  {
    Context context = logger.context;
    long chanId = channelInfo.channelId;

    if (context == null )
    {
      logger.log(Log.ERROR, String.format("done! Empty channel list or context"));
      return -1;
    }

    ContentResolver resolver = context.getContentResolver();

    Uri channelUri = TvContract.buildChannelUri(chanId);

    PreviewChannel.Builder builder = buildChannelValues(channelInfo);

    ContentValues channel = new ContentValues(new PreviewChannel(builder).values);
    // The same three keys as in addChannel are removed, so an update leaves those columns as they
    // are.
    channel.remove("browsable");
    channel.remove("locked");
    channel.remove("system_approved");

    resolver.update(channelUri, channel, null, null);

    // Set channel logo 
    setChannelLogo(channelInfo,chanId, iconId);

    return chanId;
  }

  /**
   * Returns null when the query throws. Every caller treats null as an error, and callers own the
   * returned cursor and must close it.
   */
  public final Cursor queryChannels(Context context)
  {
    logger.log(Log.DEBUG, String.format("Starting the method"));

    try
    {
      return context.getContentResolver().query(TvContractCompat.Channels.CONTENT_URI, PROJECTION, null, null, null);
    }
    catch(Exception ex)
    {
      logger.log(Log.DEBUG, String.format("done! , Exception General, message:%s", ex.getMessage()));

      return null;
    }
  }
}
