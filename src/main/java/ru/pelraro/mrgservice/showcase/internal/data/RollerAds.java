/*
 * Holds one roller ad set: an id, click and skip times in seconds, and a list of campaigns. It is
 * built from an MRGSMap and written back to one with the same keys, which lets it round-trip
 * through the JSON that ShowcaseStorage persists. Numbers are kept as strings in the map and
 * parsed on read.
 */
package ru.pelraro.mrgservice.showcase.internal.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.MRGSList;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;

public class RollerAds {

    private static final String TAG = RollerAds.class.getSimpleName();
    private static final String J_ID = "id";
    private static final String J_CLICK_TIME = "click_time";
    private static final String J_SKIP_TIME = "skip_time";
    private static final String J_CAMPAIGNS = "campaigns";

    /**
     * Zero and an empty id remain when the source map lacks these keys or holds empty strings.
     */
    private int clickTimeSeconds = 0;
    private int skipTimeSeconds = 0;
    private String id = "";
    /**
     * Stays an immutable empty list unless fromMRGSMap finds a campaign list, in which case it is
     * replaced by a mutable ArrayList.
     */
    private List<Campaign> campaigns = Collections.emptyList();

    /**
     * A null map yields an instance with all defaults. Time values are cast to String and parsed,
     * so a non-numeric value throws NumberFormatException.
     */
    public static RollerAds fromMRGSMap(MRGSMap data) {
        RollerAds ads = new RollerAds();
        if (data != null) {
            ads.id = (String) data.get(J_ID);
            String clickSeconds = (String) data.get(J_CLICK_TIME);
            String skipSeconds = (String) data.get(J_SKIP_TIME);
            if (MRGSStringUtils.isNotEmpty(clickSeconds)) {
                ads.clickTimeSeconds = Integer.parseInt(clickSeconds);
            }
            if (MRGSStringUtils.isNotEmpty(skipSeconds)) {
                ads.skipTimeSeconds = Integer.parseInt(skipSeconds);
            }
            MRGSList campaignList = (MRGSList) data.get(J_CAMPAIGNS);
            StringBuilder builder = new StringBuilder();
            if (campaignList != null ) {
                ads.campaigns = new ArrayList<>(campaignList.size());
                for (Object object : campaignList) {
                    // Each entry is cast to MRGSMap, and campaigns that Campaign.fromMRGSMap
                    // returns as null are dropped; the logged id list ends with a trailing comma.
                    MRGSMap campaignData = (MRGSMap) object;
                    Campaign campaign = Campaign.fromMRGSMap(campaignData);
                    if (campaign != null) {
                        builder.append(campaign.getId());
                        builder.append(", ");
                        ads.campaigns.add(campaign);
                    }
                }
            }
            MRGSLog.vp(TAG + " campaigns: " + builder);

        }
        return ads;
    }

    /**
     * Returns a copy, so callers cannot change the stored list through it.
     */
    public List<Campaign> getCampaigns() {
        return new ArrayList<>(campaigns);
    }

    public int getCampaignsSize() {
        return campaigns.size();
    }

    public int getClickInSeconds() {
        return clickTimeSeconds;
    }

    /**
     * Never returns null: a missing id is reported as an empty string.
     */
    public String getId() {
        return (id == null) ? "" : id;
    }

    public int getSkipSeconds() {
        return skipTimeSeconds;
    }

    /**
     * Unlike getCampaigns, this changes the stored list directly; the position must be within 0 to
     * size minus 1.
     */
    public Campaign removeCampaign(int position) {
        return campaigns.remove(position);
    }

    /**
     * The id is omitted when null, and the campaigns key is omitted when the list is empty, so
     * reading the map back gives the default empty list.
     */
    public MRGSMap toMRGSMap() {
        MRGSMap data = new MRGSMap();
        if (id != null) {
            data.put(J_ID, id);
        }
        data.put(J_CLICK_TIME, String.valueOf(clickTimeSeconds));
        data.put(J_SKIP_TIME, String.valueOf(skipTimeSeconds));
        if (campaigns.size() > 0) {
            MRGSList array = new MRGSList(campaigns.size());
            for (Campaign campaign : campaigns) {
                MRGSMap campaignData = campaign.toMRGSMap();
                array.add(campaignData);
            }
            data.put(J_CAMPAIGNS, array);
        }
        return data;
    }
}
