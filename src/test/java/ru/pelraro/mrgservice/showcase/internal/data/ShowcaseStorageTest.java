/*
 * Saves roller ads parsed from JSON through ShowcaseStorage and checks what reads back. Clearing
 * is then expected to drop the current ads and their timestamp but keep the shown ads until reset.
 */
package ru.pelraro.mrgservice.showcase.internal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mrgservice.MRGSJson;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseStorageTest {
    /**
     * Of the three campaigns, the one without an id is expected to be dropped, while "b" stays
     * even though it has no banner. The times are strings that the parse is expected to turn into
     * 5 and 3 seconds.
     */
    private static final String ADS = "{\"id\":\"r1\",\"click_time\":\"5\",\"skip_time\":\"3\",\"campaigns\":["
        + "{\"id\":\"a\",\"banner\":\"/a.png\"},{\"banner\":\"/no-id.png\"},{\"id\":\"b\"}]}";

    @Test
    public void rollerAdsAreSavedAndReadBack() {
        final ShowcaseStorage storage = new ShowcaseStorage(RuntimeEnvironment.getApplication());
        assertNull(storage.readRollerAds());
        final long before = System.currentTimeMillis();
        storage.saveRollerAds(RollerAds.fromMRGSMap(MRGSJson.mapWithString(ADS)));

        final RollerAds ads = storage.readRollerAds();
        assertEquals("r1", ads.getId());
        assertEquals(5, ads.getClickInSeconds());
        assertEquals(3, ads.getSkipSeconds());
        assertEquals(2, ads.getCampaignsSize());
        assertEquals("a", ads.getCampaigns().get(0).getId());
        assertEquals("/a.png", ads.getCampaigns().get(0).toMRGSMap().get("banner"));
        // removeCampaign changes ads in place, so the shown ads saved below hold only campaign
        // "a".
        assertEquals("b", ads.removeCampaign(1).getId());
        assertTrue(storage.readTimestamp() >= before);

        storage.saveShownRollerAds(ads);
        storage.clearRollerAds();
        assertNull(storage.readRollerAds());
        assertEquals(0, storage.readTimestamp());
        assertEquals(1, storage.readShownRollerAds().getCampaignsSize());
        storage.reset();
        assertNull(storage.readShownRollerAds());
    }
}
