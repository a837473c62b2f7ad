/*
 * Serves the numbered transactions of a Binder interface by reaching the hosting wrapper service's
 * channel manager, settings and logger. onTransact casts this to WrapperService.WrapperBinder, so
 * any other subclass would fail with ClassCastException on every numbered call. Code 1 returns the
 * app label and code 2 clears stored preferences. Code 3 syncs a list of channels into the TV
 * provider, code 4 returns the visible channels, code 5 replaces the programs of a recommendation
 * channel, and code 6 asks the system to make the default channel browsable. Each handler checks
 * the interface token first and writes the no-exception marker before any result, in the layout a
 * client proxy reads.
 */
package app.mds.remote;

import android.content.Context;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import core.ServiceContext;

import channels.ProgramCursor;

import app.epg.ChannelInfo;
import app.epg.ProgramInfo;
import app.tvchannels.ChannelManager;
import app.tvchannels.TvProgramConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import uk.co.ixnera.bbc_sounds.R;
import uk.co.ixnera.templatewrapper.WrapperService;

public abstract class WrappersServiceStub extends Binder implements IInterface {
  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
  throws RemoteException {
    // The interface transaction is answered with the descriptor
    if (code != IBinder.INTERFACE_TRANSACTION) {
      // success is sent back only by code 5: it stays 0 unless syncPrograms returns without
      // throwing.
      int success = 0;
      switch (code) {
        case 1:
          // enforceInterface throws SecurityException for a caller whose token does not match this
          // descriptor, before any work is done.
          data.enforceInterface("uk.co.ixnera.freeviewandroidtools.services.WrappersService");
          String label = ((WrapperService.WrapperBinder) this).service.controller.channelManager.getAppLabel();
          reply.writeNoException();
          reply.writeString(label);
          return true;
        case 2:
          // After the token check, every stored preference is cleared with a synchronous commit,
          // so the write finishes before the reply is sent.
          data.enforceInterface("uk.co.ixnera.freeviewandroidtools.services.WrappersService");
          ((WrapperService.WrapperBinder) this).service.channelService.settings.preferences.edit().clear().commit();
          reply.writeNoException();
          return true;
        case 3:
          data.enforceInterface("uk.co.ixnera.freeviewandroidtools.services.WrappersService");
          // Arguments are read in the order the caller wrote them: the channel list, then an int
          // where any nonzero value forces a sync.
          List<ChannelInfo> channels = data.createTypedArrayList(ChannelInfo.CREATOR);
          boolean forceSync = data.readInt() != 0;
          ChannelManager channelManager = ((WrapperService.WrapperBinder) this).service.controller.channelManager;
          channelManager.logger.log(Log.DEBUG, String.format("Starting the method"));
          try {
            // Sync runs when forced or when the manager has no channels yet; otherwise the
            // incoming list is ignored and the call still replies normally.
            if (forceSync || channelManager.getAllChannels().size() == 0) {
              ArrayList<ChannelInfo> syncedChannels = new ArrayList<>();
              ArrayList<Long> channelIds = new ArrayList<>();
              for (ChannelInfo channelInfo : channels) {
                long channelId = -1;
                // Live channels are skipped entirely, so their ids never reach the list passed to
                // deleteChannelsExcept.
                if (!"TYPE_LIVE".equals(channelInfo.type)) {
                  if ("TYPE_APP".equals(channelInfo.type)) {
                    channelManager.logger.log(Log.DEBUG, String.format("Channel name %s", channelInfo.name));
                    channelInfo.name = channelManager.getAppLabel();
                    // App and OnNow entries both take the app label and the single channel id, so
                    // they map onto one stored channel.
                    channelId = channelManager.getSingleChannelId();
                  } else if ("TYPE_OnNow".equals(channelInfo.type)) {
                    channelManager.logger.log(Log.DEBUG, String.format("OnNow Channel name %s", channelInfo.name));
                    channelInfo.name = channelManager.getAppLabel();
                    channelId = channelManager.getSingleChannelId();
                  } else if ("TYPE_REC".equals(channelInfo.type)) {
                    String originalName = channelInfo.name;
                    // Only this one recommendation category is looked up and renamed to the app
                    // label here; other recommendation entries keep their name and fall through to
                    // the lookups below.
                    if (channelInfo.crid.equals("crid://digitaluk.co.uk/recommendations/categories/all")) {
                      channelId = channelManager.getChannelId(channelInfo);
                      channelInfo.name = channelManager.getAppLabel();
                    }
                    channelManager.logger.log(Log.DEBUG, String.format("Channel id %s name %s  type : %s", channelId, originalName, channelInfo.type));
                    channelManager.logger.log(Log.DEBUG, String.format("name %s  type : %s <%s>", channelInfo.name, channelInfo.type, channelInfo.crid));
                  }
                  // An id at or below zero means not found, so the entry is looked up by its info
                  // and then inserted; an entry whose insert also fails is left out.
                  if (channelId <= 0) {
                    channelId = channelManager.getChannelId(channelInfo);
                  }
                  if (channelId <= 0) {
                    channelId = channelManager.addChannel(channelInfo, R.drawable.channel_logo);
                    channelManager.logger.log(Log.DEBUG, String.format("insert Channel id %s name %s  type : %s", channelId, channelInfo.name, channelInfo.type));
                  }
                  if (channelId > 0) {
                    channelInfo.channelId = channelId;
                    channelManager.updateChannel(channelInfo, R.drawable.channel_logo);
                    channelManager.logger.log(Log.INFO, String.format("syncChannels_ChannelName: %s channelId: %s ", channelInfo.name, Integer.valueOf(channelInfo.serviceId)));
                    channelIds.add(Long.valueOf(channelId));
                    syncedChannels.add(channelInfo);
                  }
                }
              }
              // Runs after the loop with only the ids kept above, even when that list is empty.
              channelManager.deleteChannelsExcept(channelIds);
            }
          } catch (Exception e) {
            // Any failure is only logged; the client still gets a normal empty reply.
            channelManager.logger.logThrowable(Log.ERROR, "Exception General, message:%s", e);
          }
          reply.writeNoException();
          return true;
        case 4:
          data.enforceInterface("uk.co.ixnera.freeviewandroidtools.services.WrappersService");
          // A nonzero flag treats every row as visible, as on a first install.
          boolean isFirstTimeInstallation = data.readInt() != 0;
          ChannelManager channelManager2 = ((WrapperService.WrapperBinder) this).service.controller.channelManager;
          Objects.requireNonNull(channelManager2);
          ArrayList<ChannelInfo> visibleChannels = new ArrayList<>();
          Context context = channelManager2.logger.context;
          Cursor cursor = channelManager2.queryChannels(context);
          if (cursor != null && cursor.moveToFirst()) {
            // Both visible and invisible rows are counted from 1, and position counts every row,
            // so a third row that is the second visible one logs visible(2 of 3).
            int invisibleIndex = 1;
            int position = 1;
            int visibleIndex = 1;
            while (true) {
              ProgramCursor channelRow = ProgramCursor.fromCursor(cursor);
              Integer browsable = channelRow.values.getAsInteger("browsable");
              // A row is visible only when its browsable value is exactly 1; a null or any other
              // value counts as invisible unless isFirstTimeInstallation is set.
              if (!(browsable != null && browsable.intValue() == 1) && !isFirstTimeInstallation) {
                channelManager2.logger.log(Log.INFO, String.format("%s Channel %s is invisible(%s of %s)", context.getPackageName(), channelRow.getName(), Integer.valueOf(invisibleIndex), Integer.valueOf(position)));
                invisibleIndex++;
              } else {
                channelManager2.logger.log(Log.INFO, String.format("%s Channel %s is visible(%s of %s)", context.getPackageName(), channelRow.getName(), Integer.valueOf(visibleIndex), Integer.valueOf(position)));
                visibleIndex++;
                // Only id, crid, name and type are copied into the returned ChannelInfo.
                ChannelInfo channelInfo2 = new ChannelInfo();
                channelInfo2.channelId = channelRow.getChannelId();
                channelInfo2.crid = channelRow.getCrid();
                channelInfo2.name = channelRow.getName();
                channelInfo2.type = channelRow.getType();
                visibleChannels.add(channelInfo2);
              }
              if (!cursor.moveToNext()) {
                break;
              }
              position++;
            }
          }
          // The cursor is closed whether or not it had rows.
          if (cursor != null) {
            cursor.close();
          }
          channelManager2.logger.log(Log.INFO, String.format("Channel_Process getBrowsableChannelsList isFirstTimeInstallation(%s) channelList size(%s) ", Boolean.valueOf(isFirstTimeInstallation), Integer.valueOf(visibleChannels.size())));
          reply.writeNoException();
          reply.writeTypedList(visibleChannels);
          return true;
        case 5:
          data.enforceInterface("uk.co.ixnera.freeviewandroidtools.services.WrappersService");
          // A presence int precedes the channel: 0 means no channel was sent.
          ChannelInfo recommendationChannel = data.readInt() != 0 ? ChannelInfo.CREATOR.createFromParcel(data) : null;
          List<ProgramInfo> programs = data.createTypedArrayList(ProgramInfo.CREATOR);
          data.readInt();
          ServiceContext serviceContext = ((WrapperService.WrapperBinder) this).service.controller;
          Objects.requireNonNull(serviceContext);
          try {
            serviceContext.logger.log(Log.INFO, String.format("updateWrappersRecommendationsRows!"));
            TvProgramConverter tvProgramConverter = new TvProgramConverter(serviceContext.logger);
            if (recommendationChannel == null) {
              serviceContext.logger.log(Log.ERROR, String.format("updateWrappersRecommendationsRows, channel is null!!!"));
            }
            // Rows are the channel entry, then the converted programs, then a second channel entry
            // when more than three programs arrived; for example 5 programs give 7 rows and 3 give
            // 4, counting programs received rather than converted.
            ArrayList rows = new ArrayList();
            rows.add(serviceContext.channelManager.createProgramChannel(recommendationChannel, true));
            ArrayList convertedPrograms = new ArrayList();
            // A conversion failure ends the loop; programs converted before it are still added and
            // the rest are dropped.
            try {
              if (!(programs == null || programs.isEmpty())) {
                for (ProgramInfo programInfo : programs) {
                  convertedPrograms.add(tvProgramConverter.convertProgram(programInfo));
                }
              }
            } catch (Exception ignored) {
            }
            rows.addAll(convertedPrograms);
            if (programs != null && programs.size() > 3) {
              rows.add(serviceContext.channelManager.createProgramChannel(recommendationChannel, true));
            }
            serviceContext.channelManager.syncPrograms(recommendationChannel, rows);
            success = 1;
          } catch (Exception e) {
            serviceContext.logger.logThrowable(Log.ERROR, "updateWrappersRecommendationsRow", e);
          }
          reply.writeNoException();
          reply.writeInt(success);
          return true;
        case 6:
          data.enforceInterface("uk.co.ixnera.freeviewandroidtools.services.WrappersService");
          ServiceContext serviceContext2 = ((WrapperService.WrapperBinder) this).service.controller;
          Objects.requireNonNull(serviceContext2);
          try {
            String packageName = serviceContext2.logger.context.getPackageName();
            // One package uses a separate main-channel id; every other package uses the single
            // channel id.
            long defaultChannelId = packageName.equals("uk.co.ixnera.explore") ? serviceContext2.channelManager.getFvxMainChannelId() : serviceContext2.channelManager.getSingleChannelId();
            serviceContext2.logger.log(Log.INFO, String.format("enableDefaultChannel packageName:%s channelId:%s", serviceContext2.logger.context.getPackageName(), Long.valueOf(defaultChannelId)));
            // Failures from requestChannelBrowsable or the id lookups are logged as warnings and
            // the reply is still a normal one.
            TvContract.requestChannelBrowsable(serviceContext2.logger.context, defaultChannelId);
          } catch (Exception e) {
            serviceContext2.logger.log(Log.WARN, String.format("enableDefaultChannel , Error, message:%s", e.getMessage()));
          }
          reply.writeNoException();
          return true;
        default:
          // Unknown codes go to Binder, which handles its own built-in transactions.
          return super.onTransact(code, data, reply, flags);
      }
    }
    // For INTERFACE_TRANSACTION the reply holds only the descriptor string, with no exception
    // marker.
    reply.writeString("uk.co.ixnera.freeviewandroidtools.services.WrappersService");
    return true;
  }

  public WrappersServiceStub() {
    // Registers this object under the descriptor, so queryLocalInterface in the same process
    // returns it directly instead of a proxy.
    attachInterface(this, "uk.co.ixnera.freeviewandroidtools.services.WrappersService");
  }
}
