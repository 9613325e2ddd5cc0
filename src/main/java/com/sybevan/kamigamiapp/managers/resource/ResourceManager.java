/*
 * Declares the names, messages, store URL, image resource ids and placeholder values that game and
 * robot code asks for, so an Android-backed implementation or another one can supply them.
 */
package com.sybevan.kamigamiapp.managers.resource;

public interface ResourceManager {

    String getPlaceholderName();

    String getUnknownName();

    String getUnsupportedName();

    String getSumoGameName();
    
    String getFreezeGameName();
    
    String getAfraidGameName();
    
    String getSamplerGameName();
    
    String getInfiniteRunGameName();
    
    String getTableRunGameName();
    
    String getRacerGameName();

    String getSpeedGameName();

    String getGameOverString();

    String getGameOverSuccessString();

    String getDisabledString();

    String getUpdatedAppUrl();

    int getImageResourceCounterZero();

    int getPlaceholderAvatar();
    
    String getPlaceholderUUID();
}
