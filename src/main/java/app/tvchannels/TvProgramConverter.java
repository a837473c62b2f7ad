/*
 * Turns program records (ProgramInfo) into PreviewProgramInfo objects for Android TV previews, and
 * channel rows read from a Cursor into a list of ChannelInfo. convertProgram drives the flow: it
 * asks the helper methods for the description, poster URLs, duration, start time and playback
 * intent, then copies the results into the output object. Timestamps are ISO UTC strings read by
 * one shared static formatter. Durations are strings such as "PT1H30M", converted to milliseconds.
 * Most failures are logged through the AppLogger and turned into null, sentinel or fallback values
 * instead of being thrown; the logger's context also supplies the package name and display
 * density.
 */
package app.tvchannels;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.media.tv.TvContract;
import android.net.Uri;
import android.util.Log;

import app.epg.AppLogger;
import app.epg.ChannelInfo;
import app.epg.ProgramInfo;
import app.epg.PreviewProgramInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TvProgramConverter
{
	/**
	 * Shared by every instance through parseTimestamp; the quoted 'Z' is matched literally, so an
	 * input with a numeric offset fails to parse.
	 */
	public static final SimpleDateFormat isoDateFormat;

	static
	{
		isoDateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'" );
		// The literal 'Z' carries no zone, so without this the device's default zone would be
		// applied to the parsed fields.
		isoDateFormat.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
	}

	/**
	 * Besides logging, its context is read by buildShareIntent and buildPosterArtUrls.
	 */
	public final AppLogger logger;
	public TvProgramConverter( final AppLogger logger )
	{
		this.logger = logger;
	}

	/**
	 * Any exception in the steps below yields null. For example, buildPosterArtUrls can return
	 * null, and indexing that array then throws here.
	 */
	public final PreviewProgramInfo convertProgram( final ProgramInfo data )
	{
		try
		{
			// Output
			final PreviewProgramInfo program = new PreviewProgramInfo();

			// Input
			final boolean live = data.live; // LIVE
			final String title = data.title; // LIVE + VOD
			final String episodeTitle = data.episodeTitle; // VOD
			final String description = data.description; // VOD
			final String startTime = data.startTime; // LIVE
			final String duration = data.durationText; // LIVE + VOD
			final String genre = data.genre; // LIVE + VOD
			final String rating = data.rating; // LIVE
			final String cast = data.cast; // LIVE
			final String directors = data.directors; // LIVE
			final String writers = data.writers; // LIVE
			final String year = data.year; // LIVE
			final String artworkURL = data.artworkURL; // VOD
			final String argus_artwork = data.bannerURL; // LIVE + VOD
			final String contentUrl = data.contentUrl; // LIVE + VOD
			final String LCN = data.lcn; // LIVE + divider
			final String channelId = data.channelId; // LIVE + divider
			final String endTime = data.endTime; // LIVE + divider
			final String artworkId = data.identifier;

			///////////////////////////////////////////////////////////////////

			final String finalPreviewTitle = live ? (LCN + " \u00b7 " + title) : title;
			// Only live programs with a non-empty channelId get a channel URI. A non-numeric id
			// throws in parseLong, and the whole conversion then returns null.
			final String finalChannelId = (live && channelId != null && !channelId.equals("")) ? TvContract.buildChannelUri(Long.parseLong(channelId)).toString() : null;
			final String finalpreviewDescriptionLeft = buildDescription(live, startTime, duration, genre, rating, cast, directors, writers, year);
			final String[] finalArtworkUrl = buildPosterArtUrls(artworkURL, argus_artwork, artworkId, LCN);
			final String finalposterArtUri = finalArtworkUrl[0];
			final String finalposterArtUriHB = finalArtworkUrl[1];
			final int finalprogramType = data.type;
			// These hold milliseconds, or a sentinel: -1 or -2 for duration, -1 for start. The
			// sentinels are passed on unchanged.
			final int finalprogramDuration = parseDuration(duration);
			final long finalstartTimeInMillis = parseTimestamp(startTime);
			final Intent playBackIntent = buildShareIntent(live, contentUrl, title, LCN, channelId, endTime);


			program.type = finalprogramType;
			program.title = finalPreviewTitle;
			program.episodeTitle = episodeTitle;
			program.description = description;
			program.posterArtUri = Uri.parse(finalposterArtUri);
			program.durationMillis = finalprogramDuration;
			program.startTimeUtcMillis = finalstartTimeInMillis;
			// Start 1,000,000 with "PT1H30M" (5,400,000) gives an end of 6,400,000; sentinel
			// values are added in the same way.
			program.endTimeUtcMillis = (finalstartTimeInMillis+finalprogramDuration);
			program.live = live;
			program.shortDescription = finalpreviewDescriptionLeft;
			program.programIntent = playBackIntent;

			// The second URL is non-null only when a poster URL was given, so banner and default
			// artwork leave the thumbnail unset.
			if(finalposterArtUriHB != null)
				program.thumbnailUri = Uri.parse(finalposterArtUriHB);

			if(finalChannelId != null)
				program.channelUri = Uri.parse(finalChannelId);


			logger.log(Log.DEBUG, String.format("done!"));
			return program;
		} catch (Exception e) {
			logger.log(Log.DEBUG, String.format("done! , Error, message:%s", e.getMessage()));
			return null;

		}
	}

	/**
	 * Reads every row from the first one. An empty cursor, an unreadable column or any other
	 * exception returns null, so callers get either a complete list or null.
	 */
	public List<ChannelInfo> convertChannels(final Cursor cursor)
	{
		List<ChannelInfo> channels = new ArrayList<>();
		try
		{
			// An empty cursor returns null rather than an empty list.
			if (!cursor.moveToFirst())
			{
				logger.log(Log.ERROR, "Convert TIF Data, cursor move to first error");
				return null;
			}
			do
			{
				ChannelInfo event = new ChannelInfo();
				String ONID;
				String SID;
				String TSID;
				String LCN;
				String TITLE;
				String ID;
				String INPUTID;

				try
				{
					// getColumnIndex gives -1 for a missing column; any exception while reading
					// the row aborts the whole conversion.
					ONID = cursor.getString(cursor.getColumnIndex("ONID"));
					SID = cursor.getString(cursor.getColumnIndex("SID"));
					TSID = cursor.getString(cursor.getColumnIndex("TSID"));
					LCN = cursor.getString(cursor.getColumnIndex("LCN"));
					TITLE = cursor.getString(cursor.getColumnIndex("TITLE"));
					ID = cursor.getString(cursor.getColumnIndex("ID"));
					INPUTID = cursor.getString(cursor.getColumnIndex("INPUT_ID"));
				}
				catch(Exception e)
				{
					logger.log(Log.ERROR, "Convert TIF Data, get ColumnName or columnIndex error");
					return null;
				}

				// Type and description are fixed values, not read from the cursor.
				event.type = ("TYPE_LIVE");
				// SID must be a decimal integer; null or other text throws, and the outer catch
				// returns null.
				event.serviceId = Integer.parseInt(SID);
				event.originalNetworkId = (ONID);
				event.lcn = (LCN);
				event.title = (TITLE);


				event.tifId = (ID);

				event.description = ("Description");
				event.tsid = (TSID);
				event.manuInputId = (INPUTID);

				// %-6s and %-3s left-pad SID and LCN so successive log lines line up in columns.
				logger.log(Log.INFO, String.format("ONID:%s - SID:%-6s - LCn:%-3s - Title:%s", ONID, SID, LCN, TITLE));

				channels.add(event);
			} while (cursor.moveToNext());

		}
		catch (Exception ex)
		{
			logger.logThrowable(Log.ERROR, "convertTifData is broken, error message:%s", ex);
			return null;
		}
		logger.log(Log.INFO, String.format("Total TIF channel converted are:%s", channels.size()));
		return channels;
	}

	/**
	 * Builds a new 24-hour formatter per call, in Europe/London time, so the output follows that
	 * zone's clock changes whatever the device zone is.
	 */
	public String formatTime(long timeStamp)
	{
		Date date = new Date(timeStamp);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		return sdf.format(date);
	}

	/**
	 * -1 signals null, malformed or non-'Z' input; the method never throws.
	 */
	public long parseTimestamp(final String timestamp)
	{
		try
		{
			final Date date = isoDateFormat.parse(timestamp);
			return date.getTime();
		}
		catch (Exception e)
		{
			return -1L;
		}
	}

	/**
	 * H, M and S are each taken from the first digits-plus-letter match anywhere in the string and
	 * summed as seconds. "PT1H30M" gives 3600 + 1800 = 5400 s, which is 5,400,000 ms. A string
	 * with no matches, such as "PT", gives 0. Null gives -1, and an exception gives -2. Totals
	 * above 2,147,483 seconds wrap when multiplied by 1000.
	 */
	public int parseDuration(final String PT)
	{
		try
		{
			if (PT != null && PT != "")
			{
				int duration = 0;
				final Pattern H = Pattern.compile("[0-9]+H");
				final Matcher Hmatcher = H.matcher(PT);
				if (Hmatcher.find())
				{
					String Htimestring = Hmatcher.group(0);
					Htimestring = Htimestring.replace("H", "");
					duration += Integer.parseInt(Htimestring) * 60 * 60;
				}

				final Pattern M = Pattern.compile("[0-9]+M");
				final Matcher Mmatcher = M.matcher(PT);
				if (Mmatcher.find())
				{
					String Mtimestring = Mmatcher.group(0);
					Mtimestring = Mtimestring.replace("M", "");
					duration += Integer.parseInt(Mtimestring) * 60;
				}

				final Pattern S = Pattern.compile("[0-9]+S");
				final Matcher Smatcher = S.matcher(PT);
				if (Smatcher.find())
				{
					String Stimestring = Smatcher.group(0);
					Stimestring = Stimestring.replace("S", "");
					duration += Integer.parseInt(Stimestring);
				}
				// Scaling happens once, after all three parts are summed.
				duration *= 1000;
				return duration;
			}
			else
			{
				logger.log(Log.DEBUG, "Error in duration");
				return -1;
			}
		}
		catch (Exception e)
		{
			logger.log(Log.DEBUG, String.format("Exception in duration, message:%s", e.getMessage()));
		}
		return -2;
	}

	/**
	 * Joins the non-blank values of rating, cast, directors, writers and year with " · ", skipping
	 * null, "", " " and "N/A". For example, rating "PG", cast "N/A" and writers "W" give "PG · W".
	 * Live programs are then prefixed with a time range and genre.
	 */
	public final String buildDescription(
			final boolean live,
			final String startTime,
			final String durationText,
			final String genre,
			final String rating,
			final String cast,
			final String directors,
			final String writers,
			final String year
	)
	{
		String finalpreviewDescription = "";
		try
		{
			final List<String> subList = Arrays.asList(rating, cast, directors, writers, year);

			int i;
			String j;
			for (i = 0; i < subList.size(); i++)
			{
				j = subList.get(i);
				if (j != null && !j.equals("") && !j.equals("N/A") && !j.equals(" "))
				{
					// The separator goes before every kept value except the first kept one, so
					// skipped leading values leave no stray dot.
					if (i != 0 && !finalpreviewDescription.equals(""))
					{
						finalpreviewDescription = finalpreviewDescription + " \u00b7 ";
					}
					finalpreviewDescription += j;
				}
			}
		}
		catch (Exception e)
		{
			finalpreviewDescription = "";
		}
		if(live)
		{
			String description1 = "";
			try
			{
				final long startTimeMillis = parseTimestamp(startTime);
				final long endTimeMillis = startTimeMillis + parseDuration(durationText);
				// The parsers return sentinels rather than throwing, so a failed parse is still
				// formatted as a time; the catch only covers formatting errors.
				description1 = String.format("%s-%s", formatTime(startTimeMillis), formatTime(endTimeMillis));
			}
			catch (Exception ignored) {}
			// This produces text such as "20:00-21:30 · Drama · PG · W". Genre is concatenated
			// without checks.
			finalpreviewDescription = description1 + " \u00b7 " + genre + " \u00b7 " + finalpreviewDescription;

			// The text "null" counts as a missing start time and clears the description.
			if(startTime == null || startTime .equals("null") || startTime .equals(""))
			{
				finalpreviewDescription = "";
			}
		}


		return finalpreviewDescription;
	}

	/**
	 * Builds an ACTION_SEND intent addressed to this app's own package with a custom MIME type.
	 * End of availability is in epoch millis, or -1 when endTime doesn't parse. Any exception
	 * yields an empty Intent.
	 */
	public final Intent buildShareIntent(
			final boolean live,
			final String contentUrl,
			final String title,
			final String LCN,
			final String channelId,
			final String endTime
	)
	{
		try
		{
			final Context context = logger.context;

			final Intent intent = new Intent();
			intent.setPackage(context.getPackageName());
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("ply/request");
			intent.putExtra("CONTENT_CONTENT_URL", contentUrl);
			intent.putExtra("CONTENT_isProgram", true);
			intent.putExtra("CONTENT_OnDemand_End_Of_Availability", this.parseTimestamp(endTime));

			// A title of exactly "TV Guide" marks the intent as the guide entry.
			if ("TV Guide".equals(title))
			{
				intent.putExtra("isEPG", true);
			}

			if (live)
			{
				intent.putExtra("LCN", LCN);
				intent.putExtra("ChannelId", channelId);
			}

			return intent;
		}
		catch (Exception ex)
		{
			logger.log(Log.DEBUG, String.format("done! , Error, message:%s", ex.getMessage()));
			return new Intent();
		}
	}

	/**
	 * Returns {titled URL, plain URL}. The width is 272 dp in pixels, clamped to 256..1024:
	 * density 2.0 gives 544, 0.75 gives 204 and is raised to 256, and 4.0 gives 1088 and is capped
	 * at 1024.
	 */
	public String[] buildPosterArtUrls(
			final String posterURL,
			final String bannerURL,
			final String id,
			final String LCN
	)
	{
		try
		{
			final Context context = logger.context;

			// calculate ideal bucket size
			int w = (int) (272 * context.getResources().getDisplayMetrics().density);
			if (w < 256)
			{
				w = 256;
			}
			else
			{
				w = Math.min(w, 1024);
			}

			String result_posterArtURL = null;
			String result_posterArtURL_H = null;


			// Poster URLs take priority and yield two variants, "/attributed-titled" and
			// "/attributed", with the id appended when present.
			if (posterURL != null && !posterURL.equals("") && !posterURL.equals("null"))
			{
				if (!posterURL.startsWith("android.resource://"))
				{
					if ((id != null) && !("".equals(id)))
					{
						result_posterArtURL = posterURL + "/attributed-titled/" + id + "?w=" + w;
						result_posterArtURL_H = posterURL + "/attributed/" + id + "?w=" + w;

					}
					else
					{
						result_posterArtURL = posterURL + "/attributed-titled?w=" + w;
						result_posterArtURL_H = posterURL + "/attributed?w=" + w;
					}

					if (LCN != null && !("".equals(LCN)))
					{
						result_posterArtURL += "&lcn=" + LCN;
						result_posterArtURL_H += "&lcn=" + LCN;
					}

				}
				else
				{
					// Local resource URIs are used unchanged for both entries.
					result_posterArtURL = posterURL;
					result_posterArtURL_H = posterURL;
				}
			}
			else if (bannerURL != null && !bannerURL.equals(""))
			{
				result_posterArtURL = bannerURL + "?w=" + w;

				if (LCN != null && !("".equals(LCN)))
				{
					result_posterArtURL += "&lcn=" + LCN;
				}
			}
			else
			{
				// Falls back to the app's bundled drawable; null is returned only if reading the
				// package name throws.
				try
				{
					result_posterArtURL = "android.resource://" + context.getPackageName() + "/drawable/banner";
				}
				catch (Exception e)
				{
					return null;
				}
			}



			logger.log(Log.INFO, "getPosterArtURL posterArtURL: " + result_posterArtURL);

			return new String[] { result_posterArtURL, result_posterArtURL_H};
		}
		catch (Exception ex)
		{
			logger.logThrowable(Log.ERROR, "getPosterArtURL error", ex);
			// Empty strings, rather than null, signal a failure outside the inner fallback.
			return new String[] { "", ""};
		}
	}
}
