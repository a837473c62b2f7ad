package uk.co.ixnera.templatewrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import app.epg.AppLogger;
import app.epg.ChannelInfo;
import programmes.ProgrammeRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorPageNavigatorTest {
    static ErrorPageNavigator navigator(Device device, String packageName) {
        AppLogger logger = new AppLogger(device.app);
        logger.context = new ContextWrapper(device.app) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
        return new ErrorPageNavigator(logger, null);
    }

    @Test
    public void onNowAppIsToldByItsPackageSuffix() throws Exception {
        Device device = new Device(true, true, true, true);
        assertTrue(navigator(device, "uk.co.ixnera.onnow").isOnNowApp());
        assertFalse(navigator(device, "uk.co.ixnera.mdsclient").isOnNowApp());
        assertFalse(navigator(device, "uk.co.ixnera.templatewrapper").isOnNowApp());
        assertFalse(navigator(device, "com.other.onnow").isOnNowApp());
    }

    @Test
    public void dttChannelsAreFoundOnlyOnTheUkNetwork() throws Exception {
        Device device = new Device(true, true, true, true);
        assertTrue(navigator(device, "uk.co.ixnera.onnow").hasDttChannels());
        device.config.update(ProgrammeRepository.CHANNELS_URI, Device.values("ONID", "8468"), null, null);
        assertFalse(navigator(device, "uk.co.ixnera.onnow").hasDttChannels());
        device.config.delete(ProgrammeRepository.CHANNELS_URI, null, null);
        assertFalse(navigator(device, "uk.co.ixnera.onnow").hasDttChannels());
    }

    @Test
    public void channelsAreSelectedInLcnOrderFromStartUpToMax() throws Exception {
        Device device = new Device(true, true, true, true);
        ProgrammeRepository repository = new ProgrammeRepository(new AppLogger(device.app));
        assertEquals("[1, 3, 7]", lcns(repository.getChannels(1, 10)));
        assertEquals("[3, 7]", lcns(repository.getChannels(2, 2)));
        assertEquals("[3]", lcns(repository.getChannels(3, 1)));
        assertEquals("[]", lcns(repository.getChannels(1, 0)));
        assertEquals("BBC One", repository.getChannels(1, 1).get(0).title);
    }

    static String lcns(List<ChannelInfo> channels) {
        List<String> lcns = new ArrayList<>();
        for (ChannelInfo channel : channels) {
            lcns.add(channel.lcn);
        }
        return lcns.toString();
    }
}
