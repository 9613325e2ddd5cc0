/*
 * Plain data for one game: its id and texts, its instruction steps, and two parallel lists pairing
 * each button's colour state with what that button shows. Parceler's @Parcel marks it for
 * Game$$Parcelable, which reads the protected fields directly and rebuilds instances through the
 * @ParcelConstructor constructor.
 */
package com.sybevan.kamigamiapp.models;

import com.sybevan.kamigamiapp.utils.text.AppTextUtils;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class Game {
    protected String id;

    protected String name;

    protected String descriptionTitle;

    protected String descriptionDetails;

    protected List<Instruction> instructions;

    protected List<ButtonState> buttonStates;

    protected List<ButtonContent> buttonContents;

    protected boolean allowLandscape;

    /**
     * Leaves descriptionTitle and descriptionDetails null and allowLandscape false, so
     * hasDescription is false for games built this way.
     */
    public Game(String id, String name, List<Instruction> instructions, List<ButtonState> buttonStates,
                List<ButtonContent> buttonContents) {
        this.id = id;
        this.name = name;
        this.instructions = instructions;
        this.buttonStates = buttonStates;
        this.buttonContents = buttonContents;
    }
    /**
     * Parceler uses this constructor when unparcelling; its parameter order matches the argument
     * order in readGame.
     */
    @ParcelConstructor
    public Game(String id, String name, String descriptionTitle, String descriptionDetails, List<Instruction> instructions,
                List<ButtonState> buttonStates, List<ButtonContent> buttonContents, boolean allowLandscape) {
        this.id = id;
        this.name = name;
        this.descriptionTitle = descriptionTitle;
        this.descriptionDetails = descriptionDetails;
        this.instructions = instructions;
        this.buttonStates = buttonStates;
        this.buttonContents = buttonContents;
        this.allowLandscape = allowLandscape;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this Game.
     */
    public List<Instruction> getInstructions() {
        return instructions;
    }

    public String getDescriptionDetails() {
        return descriptionDetails;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public List<ButtonContent> getButtonContents() {
        return buttonContents;
    }

    public List<ButtonState> getButtonStates() {
        return buttonStates;
    }

    public boolean isAllowLandscape() {
        return allowLandscape;
    }

    /**
     * True only when both the description title and details count as non-empty under
     * AppTextUtils.isEmpty.
     */
    public boolean hasDescription() {
        return !AppTextUtils.isEmpty(descriptionDetails) && !AppTextUtils.isEmpty(descriptionTitle);
    }

    /**
     * Parcels store these constants by name, so renaming one breaks parcels written earlier.
     */
    public static enum ButtonState {
        BUTTON_RED,
        BUTTON_BLUE,
        BUTTON_GREEN,
        BUTTON_WHITE,
        BUTTON_UNUSED
    }

    public static enum ButtonContent {
        BUTTON_R,
        BUTTON_G,
        BUTTON_B,
        BUTTON_DANCE,
        BUTTON_ZIG,
        BUTTON_CIRCLE,
        BUTTON_FREEZE,
        BUTTON_SNEAK,
        BUTTON_RUN,
        BUTTON_EYE,
        BUTTON_BOX,
        BUTTON_FIGURE8,
        BUTTON_GO,
        BUTTON_FORWARD,
        BUTTON_TURN_LEFT,
        BUTTON_BACKWARD,
        BUTTON_X,
        BUTTON_NO_CONTENT

    }


}
