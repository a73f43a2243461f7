/* The plain working host: the campaign clock (10 seconds of play make one day). */
package host.campaign;

import com.fs.starfarer.api.campaign.CampaignClockAPI;

public class HostClock implements CampaignClockAPI {
    public static final float SECONDS_PER_DAY = 10f;
    private float days;

    public float convertToDays(float realSeconds) {
        return realSeconds / SECONDS_PER_DAY;
    }

    public void advance(float seconds) {
        days += convertToDays(seconds);
    }

    public float getDays() {
        return days;
    }
}
