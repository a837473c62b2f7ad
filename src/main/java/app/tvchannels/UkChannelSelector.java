package app.tvchannels;

import android.util.Log;

import app.epg.AppLogger;
import app.epg.ChannelInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class UkChannelSelector
{
  public AppLogger logger;

  public UkChannelSelector(AppLogger oLogger)
  {
    logger = oLogger;
  }

  // Selects up to maxChannels UK channels (original network id 9018) in LCN order, starting from startNumber
  public List<ChannelInfo> selectUkChannels(List<ChannelInfo> givenChannels, int startNumber, int maxChannels)
  {
    List<ChannelInfo> rtz = new ArrayList<>();
    if(maxChannels < 1)
      return rtz;

    try
    {
      if(null == givenChannels)
      {
        logger.log(Log.ERROR, "No Uk channel - Input channel list is empty, Error in selecting method");

        return rtz;
      }

      TreeMap<Integer, ChannelInfo> ukChannelTree = new TreeMap<>();

      for(ChannelInfo temp : givenChannels)
      {
        String osrvId = temp.originalNetworkId;
        String olcn = temp.lcn;

        // A null originalNetworkId or a non-numeric lcn throws, and the catch then returns the list, which
        // is still empty. A duplicate LCN replaces the earlier channel.
        if(osrvId.equals("9018"))           // UK DVB original network id (0x233A)
          ukChannelTree.put(Integer.parseInt(olcn), temp);
      }

      // Counting starts at 1, so the loop breaks right after the maxChannels-th add. With LCNs 1,
      // 2, 5, 7, startNumber 2 and maxChannels 2, the result is 2 and 5.
      int selectedItems = 1;

      Iterator keys = ukChannelTree.keySet().iterator();

      while(keys.hasNext())
      {
        int key = (Integer) keys.next();
        ChannelInfo channel = ukChannelTree.get(key);

        if(key < startNumber)
          continue;

        rtz.add(channel);

        selectedItems++;

        if(selectedItems > maxChannels)
          break;
      }

      logger.log(Log.INFO, String.format("Total Uk channel has been find:%s", rtz.size()));

      return rtz;
    }

    catch(Exception ex)
    {
      logger.logThrowable(Log.ERROR, "No Uk channel Empty list returned- Error in selecting method", ex);

      return rtz;
    }
  }
}
