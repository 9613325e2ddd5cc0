/*
 * Backs RobotModel with a Parse object of class "RobotModel" whose values are stored under string
 * keys, and keeps it in the Parse local datastore rather than saving it to the server.
 * queryForRobot finds a record by uuid and excludes those flagged deleted. saveInCache and
 * clearFromCache pin and unpin records under a shared label. updateDrivingInfo and resetRobotModel
 * both refetch from the local datastore in the background, change the fetched object and pin it
 * again, so their effects appear only after the callback runs. Deletion only sets a flag; it does
 * not remove the record.
 */
package com.sybevan.kamigamiapp.models.parse;

import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;
import com.sybevan.kamigamiapp.utils.text.AppTextUtils;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("RobotModel")
public class RobotModelImpl extends ParseObject implements RobotModel {
    private final static String TAG = "RobotModelImpl";
    /**
     * Used by queryForRobot in place of an empty uuid, so an empty value is never the filter
     * value.
     */
    private final static String DESIGNED_TO_FAIL = "designed to fail";

    @Override
    public void setDrivingDistance(double drivingDistance) {
        put("drivingDistance", drivingDistance);
    }

    @Override
    public void setDrivingTime(long drivingTime) {
        put("drivingTime", drivingTime);
    }

    @Override
    public void setIconName(String iconName) {
        put("iconName", iconName);
    }

    @Override
    public void setUUID(String uuid) {
        put("uuid", uuid);
    }

    @Override
    public void setName(String name) {
        put("name", name);
    }

    @Override
    public double getDrivingDistance() {
        return getDouble("drivingDistance");
    }

    @Override
    public long getDrivingTime() {
        return getLong("drivingTime");
    }

    @Override
    public String getIconName() {
        return getString("iconName");
    }

    @Override
    public String getName() {
        return getString("name");
    }

    private String getUUID() {
        return getString("uuid");
    }

    /**
     * Searches only the local datastore, so only pinned records can match. Records whose deleted
     * field is true are excluded.
     */
    public static ParseQuery<RobotModelImpl> queryForRobot(String uuid, boolean includeDeleted) {
        final ParseQuery<RobotModelImpl> query = ParseQuery.getQuery(RobotModelImpl.class);
        query.fromLocalDatastore();
        query.whereEqualTo("uuid", AppTextUtils.isEmpty(uuid) ? DESIGNED_TO_FAIL : uuid);
        query.whereNotEqualTo("deleted", true);

        return query;
    }
    
    /**
     * Zeroes distance and time in memory only; a save call is needed to pin the change.
     */
    public void reset() {
        setDrivingDistance(0);
        setDrivingTime(0);
    }

    public static void saveInCache(RobotModelImpl robotModel) {
        List<RobotModelImpl> robots = new ArrayList<>();
        robots.add(robotModel);
        // This pins under the "RobotModel" label, which clearFromCache unpins.
        ParseObject.pinAllInBackground("RobotModel", robots);
    }
    
    /**
     * Unpins under the same "RobotModel" label that saveInCache pins with.
     */
    public static void clearFromCache(RobotModelImpl robotModel) {
        List<RobotModelImpl> robots = new ArrayList<>();
        robots.add(robotModel);
        ParseObject.unpinAllInBackground("RobotModel", robots);
    }

    /**
     * Adds one drive to the stored totals after a background local fetch, then pins the result.
     * For example, a stored 12.5 plus 3.0 becomes 15.5, and a time of 100 plus 40 becomes 140. If
     * no object comes back, the returned exception is logged, or an unexpected error is logged
     * when there is none.
     */
    @Override
    public void updateDrivingInfo(final double drivenDistance, final int elapsedTime) {
        fetchFromLocalDatastoreInBackground(new GetCallback<RobotModelImpl>() {
            @Override
            public void done(RobotModelImpl parseObject, ParseException e) {
                if (parseObject != null) {
                    parseObject.incrementDrivingDistance(drivenDistance);
                    parseObject.incrementDrivingTime(elapsedTime);
                    parseObject.saveRobotModel();
                } else if (e != null) {
                    LoggerProvider.getInstance().logException(TAG, e);
                } else {
                    LoggerProvider.getInstance().logUnexpectedError(TAG, "Could not update driving info");
                }
            }
        });
    }

    /**
     * Both increment helpers read the current stored value and put the sum without saving it.
     */
    private void incrementDrivingDistance(double incrementDistance) {
        setDrivingDistance(incrementDistance + getDrivingDistance());
    }

    private void incrementDrivingTime(int incrementTime) {
        setDrivingTime(incrementTime + getDrivingTime());
    }

    /**
     * Pins locally unless the uuid equals the placeholder, compared ignoring case. The uuid must
     * be set, because a null uuid throws here.
     */
    @Override
    public void saveRobotModel() {
        if (!getUUID().equalsIgnoreCase(PLACEHOLDER_UUID)) {
            // Don't worry about saving it to Parse server
            pinInBackground();
        }
    }

    /**
     * Follows the same rule as the no-argument version; for a placeholder uuid, saveCallback is
     * never invoked.
     */
    @Override
    public void saveRobotModel(final SaveCallback saveCallback) {
        if (!getUUID().equalsIgnoreCase(PLACEHOLDER_UUID)) {
            // Don't worry about saving it to Parse server
            pinInBackground(saveCallback);
        }
    }

    /**
     * Fetches the local copy, checks its object id against this one, flags it deleted and pins it.
     * The callback runs even when the fetch fails, and receives true only when an object was
     * fetched.
     */
    @Override
    public void resetRobotModel(final ResetRobotModelCallback resetModelCallback) {
        fetchFromLocalDatastoreInBackground(new GetCallback<RobotModelImpl>() {
            @Override
            public void done(RobotModelImpl parseObject, ParseException e) {
                if (parseObject != null) {
                    // getObjectId here resolves to the enclosing RobotModelImpl, because the
                    // callback type does not declare it.
                    checkRobotId(getObjectId(), parseObject.getObjectId());

                    parseObject.deleteRobotModel();
                    parseObject.saveRobotModel();
                }

                resetModelCallback.robotModelReset(parseObject != null);
            }
        });
    }

    /**
     * Only sets the flag in memory; once the record is pinned, queryForRobot excludes it.
     */
    @Override
    public void deleteRobotModel() {
        put("deleted", true);
    }
    
    /**
     * A mismatch is logged rather than thrown, so the reset continues. Two null ids count as a
     * match, and ids are compared ignoring case.
     */
    private void checkRobotId(final String robotObjectId, final String retrievedObjectId) {
        if (robotObjectId == null ? retrievedObjectId != null : !robotObjectId.equalsIgnoreCase(retrievedObjectId)) {
            LoggerProvider.getInstance().logException(TAG, new ParseException(137, "Provided and retrieved ids do not match"));
        }
    }
}
