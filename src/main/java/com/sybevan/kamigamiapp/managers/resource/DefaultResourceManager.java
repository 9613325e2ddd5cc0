/*
 * Supplies the app's display strings, drawable ids and placeholder values by reading Android
 * resources through the given Context, so that shared code can get localized robot names, game
 * titles and game messages without touching Android classes itself.
 */
package com.sybevan.kamigamiapp.managers.resource;

import android.content.Context;
import android.os.Build;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.parse.RobotModel;

public class DefaultResourceManager implements ResourceManager {
    /**
     * Used for every string lookup, so the returned text follows this context's locale
     * configuration.
     */
    private Context context;

    public DefaultResourceManager(Context context) {
        this.context = context;
    }

    public String getPlaceholderName() {
        return context.getString(R.string.new_robot);
    }

    public String getUnknownName() {
        return context.getString(R.string.unknown);
    }

    public String getUnsupportedName() {
        return context.getString(R.string.unsupported_robot);
    }
    
    public String getSumoGameName() {
        return context.getString(R.string.sumo);
    }

    public String getFreezeGameName() {
        return context.getString(R.string.freeze_tag);
    }

    public String getAfraidGameName() {
        return context.getString(R.string.afraid_dark);
    }

    public String getSamplerGameName() {
        return context.getString(R.string.dance_party);
    }

    public String getInfiniteRunGameName() {
        return context.getString(R.string.infinite_run);
    }

    public String getTableRunGameName() {
        return context.getString(R.string.table_run);
    }
    
    public String getRacerGameName() {
        return context.getString(R.string.racer_game_title);
    }

    public String getSpeedGameName() {
        return context.getString(R.string.speed_game_title);
    }

    public String getGameOverString() {
        return context.getString(R.string.game_over);
    }

    public String getGameOverSuccessString() {
        return context.getString(R.string.game_over_success);
    }

    public String getDisabledString() {
        return context.getString(R.string.disabled);
    }

    public String getUpdatedAppUrl() {
        String updatedUrl = context.getString(R.string.new_app_url);
        // Build.MANUFACTURER is compared exactly, case included, with a string resource; on a
        // match the alternate store URL resource replaces the default one.
        if (Build.MANUFACTURER.equals(context.getString(R.string.manufacturer_amazon))) {
            updatedUrl = context.getString(R.string.new_app_url_amazon);
        }
        return updatedUrl;
    }

    /**
     * Returns a resource id, not an image; callers must resolve it with their own Context.
     */
    @Override
    public int getImageResourceCounterZero() {
        return R.drawable.ic_instruction_zero;
    }


    @Override
    public int getPlaceholderAvatar() {
        return R.drawable.default_avatar_selector;
    }
    
    /**
     * Not read from resources; returns the placeholder UUID constant defined on RobotModel.
     */
    public String getPlaceholderUUID() {
        return RobotModel.PLACEHOLDER_UUID;
    }

}
