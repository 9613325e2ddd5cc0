/*
 * Builds the app's fixed catalogue of Game objects from Android resources, held behind one shared
 * instance. initialize must run before getInstance returns anything but null, and only its first
 * call takes effect, so later calls with another Context or ResourceManager are ignored. For each
 * game, initializeGames reads a drawable array plus matching title and subtitle string arrays and
 * turns them into Instruction lists through getInstructionsFromLists. It pairs these with three
 * button states and three button contents and returns a new list on every call. The
 * ResourceManager supplies the image id that marks a counting instruction.
 */
package com.sybevan.kamigamiapp.models;

import android.content.Context;
import android.content.res.TypedArray;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.managers.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Context and ResourceManager used to build games; the one shared instance is set by
 * initialize.
 */
public class Data {

    /**
     * Stays null until initialize is first called; nothing in this class resets it.
     */
    private static Data instance;
    /**
     * Used for every resource lookup in initializeGames and kept for the life of the instance.
     */
    private Context context;

    /**
     * Consulted only in getInstructionsFromLists, to spot the counter-zero image.
     */
    private final ResourceManager resourceManager;

    /**
     * Creates the instance on the first call only; a second call with different arguments keeps
     * the first ones.
     */
    public static void initialize(Context context, ResourceManager resourceManager) {
        if (instance == null) {
            instance = new Data(context, resourceManager);
        }
    }

    /**
     * Private, so instances come only from initialize.
     */
    private Data(Context context, ResourceManager resourceManager) {
        this.context = context;
        this.resourceManager = resourceManager;
    }

    /**
     * Returns null if initialize has not yet run, so initialize must come first.
     */
    public static Data getInstance() {
        return instance;
    }



    /**
     * Builds nine games in a fixed order: drive, afraid of the dark, freeze tag, dance party,
     * sumo, infinite run, table run, racer, speed. Each game gets its instructions, a three-entry
     * list of button states and a three-entry list of button contents, where index i of one list
     * matches index i of the other, plus an allowLandscape flag. A fresh list and fresh Game
     * objects are made on every call, so changes to one result do not reach another.
     */
    public List<Game> initializeGames() {
        List<Game> games = new ArrayList<Game>();
        // This TypedArray stays open until the recycle calls at the end, after all nine games are
        // built.
        TypedArray driveImgs = context.getResources().obtainTypedArray(R.array.drive_instructions_drawables);
        // Titles and subtitles are looked up by the same index as the drawables, so the three
        // drive arrays must line up entry for entry.
        List<Instruction> driveInstructions = getInstructionsFromLists(driveImgs, context.getResources().getStringArray(R.array.drive_instructions_title),
                context.getResources().getStringArray(R.array.drive_instructions_subtitle));
        // All three buttons are active for this game, each with its own colour.
        List<Game.ButtonState> driveStates = new ArrayList<>();
        driveStates.add(Game.ButtonState.BUTTON_RED);
        driveStates.add(Game.ButtonState.BUTTON_GREEN);
        driveStates.add(Game.ButtonState.BUTTON_BLUE);
        // Content at index 0 goes with BUTTON_RED, index 1 with BUTTON_GREEN and index 2 with
        // BUTTON_BLUE.
        List<Game.ButtonContent> driveContents = new ArrayList<>();
        driveContents.add(Game.ButtonContent.BUTTON_SNEAK);
        driveContents.add(Game.ButtonContent.BUTTON_RUN);
        driveContents.add(Game.ButtonContent.BUTTON_EYE);
        // The final true lets this game show in landscape.
        games.add(new Game(context.getString(R.string.GAME_ID_drive), context.getString(R.string.drive),
                context.getString(R.string.description_title_drive), context.getString(R.string.description_details_drive), driveInstructions, driveStates,
                driveContents, true));

        TypedArray afraidOfTheDarkImgs = context.getResources().obtainTypedArray(R.array.afraid_dark_instructions_drawables);
        List<Instruction> afraidOfTheDarkInstructions = getInstructionsFromLists(afraidOfTheDarkImgs, context.getResources().getStringArray(R.array.afraid_dark_instructions_title),
                context.getResources().getStringArray(R.array.afraid_dark_instructions_subtitle));
        // All three buttons are unused here, so every content entry is BUTTON_NO_CONTENT.
        List<Game.ButtonState> afraidOfTheDarkStates = new ArrayList<>();
        afraidOfTheDarkStates.add(Game.ButtonState.BUTTON_UNUSED);
        afraidOfTheDarkStates.add(Game.ButtonState.BUTTON_UNUSED);
        afraidOfTheDarkStates.add(Game.ButtonState.BUTTON_UNUSED);
        List<Game.ButtonContent> afraidOfTheDarkButtonContent = new ArrayList<>();
        afraidOfTheDarkButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        afraidOfTheDarkButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        afraidOfTheDarkButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        games.add(new Game(context.getString(R.string.GAME_ID_afraid_of_the_dark), context.getString(R.string.afraid_dark),
                context.getString(R.string.description_title_afraid_dark), context.getString(R.string.description_details_afraid_dark),
                afraidOfTheDarkInstructions, afraidOfTheDarkStates, afraidOfTheDarkButtonContent, true));

        TypedArray freezeTagImgs = context.getResources().obtainTypedArray(R.array.freeze_tag_instructions_drawables);
        List<Instruction> freezeTagInstructions = getInstructionsFromLists(freezeTagImgs, context.getResources().getStringArray(R.array.freeze_tag_instructions_title),
                context.getResources().getStringArray(R.array.freeze_tag_instructions_subtitle));
        // Only the third button is active: BUTTON_BLUE carries BUTTON_FREEZE, and the other two
        // stay unused with no content.
        List<Game.ButtonState> freezeTagStates = new ArrayList<>();
        freezeTagStates.add(Game.ButtonState.BUTTON_UNUSED);
        freezeTagStates.add(Game.ButtonState.BUTTON_UNUSED);
        freezeTagStates.add(Game.ButtonState.BUTTON_BLUE);
        List<Game.ButtonContent> freezeTagButtonContent = new ArrayList<>();
        freezeTagButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        freezeTagButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        freezeTagButtonContent.add(Game.ButtonContent.BUTTON_FREEZE);
        games.add(new Game(context.getString(R.string.GAME_ID_freeze_tag), context.getString(R.string.freeze_tag),
                context.getString(R.string.description_title_freeze_tag), context.getString(R.string.description_details_freeze_tag),
                freezeTagInstructions, freezeTagStates, freezeTagButtonContent, true));

        TypedArray dancePartyImgs = context.getResources().obtainTypedArray(R.array.dance_party_instructions_drawables);
        List<Instruction> dancePartyInstructions = getInstructionsFromLists(dancePartyImgs, context.getResources().getStringArray(R.array.dance_party_instructions_title),
                context.getResources().getStringArray(R.array.dance_party_instructions_subtitle));
        List<Game.ButtonState> dancePartyStates = new ArrayList<>();
        dancePartyStates.add(Game.ButtonState.BUTTON_RED);
        dancePartyStates.add(Game.ButtonState.BUTTON_GREEN);
        dancePartyStates.add(Game.ButtonState.BUTTON_BLUE);
        List<Game.ButtonContent> dancePartyButtonContent = new ArrayList<>();
        dancePartyButtonContent.add(Game.ButtonContent.BUTTON_DANCE);
        dancePartyButtonContent.add(Game.ButtonContent.BUTTON_FIGURE8);
        dancePartyButtonContent.add(Game.ButtonContent.BUTTON_BOX);
        // Takes its id from the GAME_ID_sampler string, while its name and descriptions come from
        // the dance_party resources.
        games.add(new Game(context.getString(R.string.GAME_ID_sampler), context.getString(R.string.dance_party),
                context.getString(R.string.description_title_dance_party), context.getString(R.string.description_details_dance_party),
                dancePartyInstructions, dancePartyStates, dancePartyButtonContent, true));

        TypedArray sumoImgs = context.getResources().obtainTypedArray(R.array.sumo_instructions_drawables);
        List<Instruction> sumoInstructions = getInstructionsFromLists(sumoImgs, context.getResources().getStringArray(R.array.sumo_instructions_title),
                context.getResources().getStringArray(R.array.sumo_instructions_subtitle));
        List<Game.ButtonState> sumoStates = new ArrayList<>();
        // As in afraid of the dark, no buttons are in use.
        sumoStates.add(Game.ButtonState.BUTTON_UNUSED);
        sumoStates.add(Game.ButtonState.BUTTON_UNUSED);
        sumoStates.add(Game.ButtonState.BUTTON_UNUSED);
        List<Game.ButtonContent> sumoButtonContent = new ArrayList<>();
        sumoButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        sumoButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        sumoButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        games.add(new Game(context.getString(R.string.GAME_ID_sumo), context.getString(R.string.sumo),
                context.getString(R.string.description_title_sumo), context.getString(R.string.description_details_sumo),
                sumoInstructions, sumoStates, sumoButtonContent, true));

        TypedArray infiniteRunImgs = context.getResources().obtainTypedArray(R.array.infinite_run_instructions_drawables);
        List<Instruction> infiniteRunInstructions = getInstructionsFromLists(infiniteRunImgs, context.getResources().getStringArray(R.array.infinite_run_instructions_title),
                context.getResources().getStringArray(R.array.infinite_run_instructions_subtitle));
        // The third button alone is active, showing BUTTON_GO on blue.
        List<Game.ButtonState> infiniteRunStates = new ArrayList<>();
        infiniteRunStates.add(Game.ButtonState.BUTTON_UNUSED);
        infiniteRunStates.add(Game.ButtonState.BUTTON_UNUSED);
        infiniteRunStates.add(Game.ButtonState.BUTTON_BLUE);
        List<Game.ButtonContent> infiniteRunButtonContent = new ArrayList<>();
        infiniteRunButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        infiniteRunButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        infiniteRunButtonContent.add(Game.ButtonContent.BUTTON_GO);
        games.add(new Game(context.getString(R.string.GAME_ID_infinite_run), context.getString(R.string.infinite_run),
                context.getString(R.string.description_title_infinite_run), context.getString(R.string.description_details_infinite_run),
                infiniteRunInstructions, infiniteRunStates, infiniteRunButtonContent, true));

        TypedArray tableRunImgs = context.getResources().obtainTypedArray(R.array.table_run_instructions_drawables);
        List<Instruction> tableRunInstructions = getInstructionsFromLists(tableRunImgs, context.getResources().getStringArray(R.array.table_run_instructions_title),
                context.getResources().getStringArray(R.array.table_run_instructions_subtitle));
        List<Game.ButtonState> tableRunStates = new ArrayList<>();
        // Same three colours as drive, but here they show backward, turn left and forward.
        tableRunStates.add(Game.ButtonState.BUTTON_RED);
        tableRunStates.add(Game.ButtonState.BUTTON_GREEN);
        tableRunStates.add(Game.ButtonState.BUTTON_BLUE);
        List<Game.ButtonContent> tableRunButtonContent = new ArrayList<>();
        tableRunButtonContent.add(Game.ButtonContent.BUTTON_BACKWARD);
        tableRunButtonContent.add(Game.ButtonContent.BUTTON_TURN_LEFT);
        tableRunButtonContent.add(Game.ButtonContent.BUTTON_FORWARD);
        // false here, and for racer and speed, keeps these three games out of landscape, unlike
        // the six above.
        games.add(new Game(context.getString(R.string.GAME_ID_table_run), context.getString(R.string.table_run),
                context.getString(R.string.description_title_table_run), context.getString(R.string.description_details_table_run),
                tableRunInstructions, tableRunStates, tableRunButtonContent, false));


        TypedArray racerImgs = context.getResources().obtainTypedArray(R.array.racer_instructions_drawables);
        List<Instruction> racerInstructions = getInstructionsFromLists(racerImgs, context.getResources().getStringArray(R.array.racer_instructions_title),
                context.getResources().getStringArray(R.array.racer_instructions_subtitle));
        // Button 0 is unused; green shows BUTTON_GO and blue shows BUTTON_X.
        List<Game.ButtonState> racerStates = new ArrayList<>();
        racerStates.add(Game.ButtonState.BUTTON_UNUSED);
        racerStates.add(Game.ButtonState.BUTTON_GREEN);
        racerStates.add(Game.ButtonState.BUTTON_BLUE);
        List<Game.ButtonContent> racerButtonContent = new ArrayList<>();
        racerButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        racerButtonContent.add(Game.ButtonContent.BUTTON_GO);
        racerButtonContent.add(Game.ButtonContent.BUTTON_X);
        games.add(new Game(context.getString(R.string.GAME_ID_racer), context.getString(R.string.racer_game_title),
                context.getString(R.string.description_title_racer), context.getString(R.string.description_details_racer),
                racerInstructions, racerStates, racerButtonContent, false));

        TypedArray speedImgs = context.getResources().obtainTypedArray(R.array.speed_instructions_drawables);
        List<Instruction> speedInstructions = getInstructionsFromLists(speedImgs, context.getResources().getStringArray(R.array.speed_instructions_title),
                context.getResources().getStringArray(R.array.speed_instructions_subtitle));
        List<Game.ButtonState> speedStates = new ArrayList<>();
        // No buttons are in use for this game.
        speedStates.add(Game.ButtonState.BUTTON_UNUSED);
        speedStates.add(Game.ButtonState.BUTTON_UNUSED);
        speedStates.add(Game.ButtonState.BUTTON_UNUSED);
        List<Game.ButtonContent> speedButtonContent = new ArrayList<>();
        speedButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        speedButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        speedButtonContent.add(Game.ButtonContent.BUTTON_NO_CONTENT);
        games.add(new Game(context.getString(R.string.GAME_ID_speed), context.getString(R.string.speed_game_title),
                context.getString(R.string.description_title_speed), context.getString(R.string.description_details_speed),
                speedInstructions, speedStates, speedButtonContent, false));


        // Each TypedArray is recycled once, and only after every Instruction has copied its
        // resource id out; reading from any of them after this point is not allowed.
        sumoImgs.recycle();
        freezeTagImgs.recycle();
        driveImgs.recycle();
        dancePartyImgs.recycle();
        afraidOfTheDarkImgs.recycle();
        infiniteRunImgs.recycle();
        tableRunImgs.recycle();
        racerImgs.recycle();
        speedImgs.recycle();

        // Callers see the games in the order they were added above.
        return games;
    }

    /**
     * Pairs entry i of images, titles and subtitles into one Instruction, walking as many entries
     * as the drawable array holds. If titles or subtitles are shorter, indexing them throws
     * ArrayIndexOutOfBoundsException, and extra strings past the image count are ignored. An empty
     * drawable array gives an empty list.
     */
    private List<Instruction> getInstructionsFromLists(TypedArray images, String[] titles, String[] subtitles) {
        List<Instruction> instructions = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            // getResourceId returns the default 0 when entry i is not a resource reference, so
            // such an Instruction gets image id 0.
            int resourceId = images.getResourceId(i, 0);
            // isCount is true only when this id equals the ResourceManager's counter-zero image.
            // For example, if only entry 2 of a drawable array is that image, only instruction 2
            // can later have its image swapped by setImageResourceCount.
            instructions.add(new Instruction(resourceId, titles[i], subtitles[i], resourceId == resourceManager.getImageResourceCounterZero() ? true  : false));
        }

        return instructions;
    }

}
