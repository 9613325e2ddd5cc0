/*
 * Holds a robot's display and driving state, including model id, name, version, icon, distance,
 * driving time, battery level, firmware version and games, and formats the numeric values as
 * display strings. Parceler handles it through the @Parcel annotation and the @ParcelConstructor,
 * and RobotInfo$$Parcelable reads and writes its protected fields directly. The shorter
 * constructors fill in empty strings and zero stats. Every construction loads a fresh games list
 * from Data. Setters, increments and the name watcher change the object in place.
 */
package com.sybevan.kamigamiapp.models;

import android.support.annotation.DrawableRes;
import android.text.TextWatcher;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.utils.text.AppTextUtils;
import com.sybevan.kamigamiapp.utils.text.SimpleTextWatcher;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class RobotInfo {
    /**
     * Divisor in getDuration, which treats duration as seconds.
     */
    private final static int SECS_IN_MIN = 60;
    /**
     * Threshold in getDistance below which one decimal place is shown.
     */
    private final static int MIN_FEET = 1000;

    /**
     * Stored upper-cased, because every constructor passes through the one that upper-cases the
     * model.
     */
    protected String robotModelUUID;
    protected String version;
    protected List<Game> games;
    protected String appFirmwareVersion;

    // Mutable variables
    protected String name;
    protected double distance;
    protected long duration;
    protected int imageResource;
    protected int batteryLevel;

    public RobotInfo(String model, String name, @DrawableRes int icon) {
        this(model, name, "", icon, 0, 0, 0);
    }

    public RobotInfo(
            String name,
            @DrawableRes int icon) {
        this("", name, "", icon, 0, 0, 0);
    }

    /**
     * Every other constructor delegates here. model must be non-null because it is upper-cased.
     * games comes from Data.getInstance() on every construction, including when unparceling.
     */
    @ParcelConstructor
    public RobotInfo(
            String model,
            String name,
            String version,
            @DrawableRes int icon,
            double distance,
            long duration,
            int batteryLevel) {
        robotModelUUID = model.toUpperCase();
        this.version = version;
        this.name = name;
        imageResource = icon;
        this.distance = distance;
        this.duration = duration;
        this.batteryLevel = batteryLevel;
        games = Data.getInstance().initializeGames();
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
    
    /**
     * Adds to the running total; for example, 90 added to 30 gives 120.
     */
    public void incrementDrivingTime(long drivingTime) {
        duration += drivingTime;
    }
    
    public void incrementDistance(double distance) {
        this.distance += distance;
    }
    
    public String getVersion() {
        return version;
    }

    /**
     * Shows one decimal below 1000 and none from 1000 up: 523.46 gives "523.5" and 1523.6 gives
     * "1524". The output follows the default locale.
     */
    public String getDistance() {
        return String.format(distance < MIN_FEET ? "%.1f" : "%.0f", distance);
    }

    public long getDrivingTime() {
        return duration;
    }

    /**
     * Rounds up to whole minutes: 120 gives "2", 125 gives 2 with a remainder of 5 and so "3", and
     * 0 gives "0".
     */
    public String getDuration() {
        long drivingTimeMins = duration / SECS_IN_MIN;
        return String.format("%d", (duration % SECS_IN_MIN) > 0 ? drivingTimeMins + 1 : drivingTimeMins);
    }

    /**
     * For example, a level of 80 gives "80%".
     */
    public String getBatteryLevel() {
        return String.format("%d", batteryLevel) + "%"; // TODO: STR
    }

    public String getName() {
        return name;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getRobotModelUUID() {
        return robotModelUUID;
    }

    public List<Game> getGames() {
        return games;
    }

    /**
     * Returns a new watcher on each call, which writes edited text straight into this object's
     * name.
     */
    public TextWatcher getNameWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This skips redundant sets while the text is unchanged; a null name throws.
                if (!name.equals(s.toString())) {
                    setName(s.toString());
                }
            }
        };
    }

	/**
	 * Sets the icon on the robot argument rather than on this object, and returns that same robot.
	 * An empty iconName, or one matching none of the RobotManager constants, falls back to the
	 * default avatar.
	 */
	public RobotInfo setImageResource(RobotInfo robot, String iconName) {
		if (AppTextUtils.isEmpty(iconName)) {
			robot.setImageResource(R.drawable.default_avatar_selector);
		} else {
			switch (iconName) {
				case RobotManager.MUSUBI_ICON:
					robot.setImageResource(R.drawable.musubi_avatar_selector);
					break;
				case RobotManager.INARI_ICON:
					robot.setImageResource(R.drawable.inari_avatar_selector);
					break;
				case RobotManager.GOKI_ICON:
					robot.setImageResource(R.drawable.goki_avatar_selector);
					break;
				case RobotManager.KS_ICON:
					robot.setImageResource(R.drawable.ks_avatar_selector);
					break;
				case RobotManager.BARE_ICON:
					robot.setImageResource(R.drawable.chassis_avatar_selector);
					break;
				default:
					robot.setImageResource(R.drawable.default_avatar_selector);
					break;
			}
		}
        return robot;
    }
}
