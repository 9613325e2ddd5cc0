/*
 * Checks and saves a robot's edited name and icon when the user tries to close the edit screen,
 * then sends the view back. A robot with no stored object id gets a new model at once. Otherwise
 * the model is first looked up by its model UUID in a background query. Both paths meet in
 * processRobotSave, which fills in the model and saves it. The save callback then caches the
 * model, records the UUID as the robot's object id, and tells the view whether the robot was new.
 */
package com.sybevan.kamigamiapp.presenters;

import android.support.annotation.Nullable;

import bolts.Continuation;
import bolts.Task;

import com.sybevan.kamigamiapp.managers.resource.ResourceManager;
import com.sybevan.kamigamiapp.managers.robot.BleRobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.models.RobotInfo;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;
import com.sybevan.kamigamiapp.utils.text.AppTextUtils;
import com.sybevan.kamigamiapp.views.EditRobotDetailsView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

public class EditRobotDetailsPresenter extends MvpBasePresenter<EditRobotDetailsView> {

    private static final String TAG = "EditRobotDetailsPresenter";

    /**
     * Supplies the placeholder name that triedCloseEditDetails rejects, compared without regard to
     * case.
     */
    private final ResourceManager resourceManager;
    /**
     * Only used to receive the model UUID when a brand-new model is created.
     */
    private RobotManager robotManager;

    public EditRobotDetailsPresenter(RobotManager robotManager,ResourceManager resourceManager) {
        this.robotManager = robotManager;
        this.resourceManager = resourceManager;
    }

    /**
     * Entry point when the user leaves the edit screen. It either refuses with a must-name
     * message, or starts a save that ends in hideSaving and then goBack or showFailedSave.
     */
    public void triedCloseEditDetails(final Robot robot) {

        final RobotInfo robotInfo = robot.getRobotInfo();

        // A robot without details, a blank name or one equal to the placeholder blocks closing,
        // so the user must pick a real name before anything is saved.
        if(robotInfo == null || AppTextUtils.isEmpty(robotInfo.getName()) || robotInfo.getName().equalsIgnoreCase(resourceManager.getPlaceholderName())) {
            if(isViewAttached()) {
                getView().showMustNameRobot();
            }
            return;
        }

        // The saving indicator is shown only after validation passes, so a rejected name never
        // leaves it showing; each save path later hides it.
        if(isViewAttached()) {
            getView().showSaving();
        }

        // An empty object id means the robot has never been saved, so there is nothing to query
        // and a new model is built straight away.
        if(AppTextUtils.isEmpty(robot.getRobotObjectId())) {
            processRobotSave(robot,null,robotInfo);

        } else {

            // Search in database
            final ParseQuery<RobotModelImpl> query = RobotModelImpl.queryForRobot(robotInfo.getRobotModelUUID(),false);
            Task<RobotModelImpl> task = query.getFirstInBackground();
            // The continuation runs on Task.UI_THREAD_EXECUTOR, so the view calls inside it happen
            // on the main thread.
            task.continueWith(new Continuation<RobotModelImpl, Void>() {
                @Override
                public Void then(Task<RobotModelImpl> queryTask) throws Exception {
                    if(queryTask.isCompleted()) {
                        // getResult() is null when the query returned or produced no object, and
                        // processRobotSave then builds a fresh model with zeroed driving stats.
                        processRobotSave(robot,queryTask.getResult(),robotInfo);
                    } else {
                        if(queryTask.isFaulted()) {
                            LoggerProvider.getInstance().logException(TAG,queryTask.getError());
                        } else {
                            LoggerProvider.getInstance().logUnexpectedError(TAG,"Query for robot Failed without error");
                        }
                        if(isViewAttached()) {
                            getView().hideSaving();
                            getView().showFailedSave();
                        }
                    }
                    return null;
                }
            },Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Creates a model when robotModel is null, copies the current name and icon onto it, and saves
     * it. The callback's work depends on robot still holding its old object id when the save
     * finishes.
     */
    private void processRobotSave(final Robot robot, @Nullable RobotModelImpl robotModel, final RobotInfo robotInfo) {
        if(robotModel == null) {
            LoggerProvider.getInstance().logNiceToKnow(TAG,"User has a new robot");
            robotModel = new RobotModelImpl();
            robotModel.setDrivingDistance(0.0d);
            robotModel.setDrivingTime(0L);
            robotModel.setUUID(robotInfo.getRobotModelUUID());
            // The robot's object id is its model UUID (set below), which reset looks the model up by.
            robotModel.setObjectId(robotInfo.getRobotModelUUID());
            // Only a newly created model pushes its UUID to the robot manager; an existing model
            // keeps whatever the manager already holds.
            robotManager.setUUID(robotInfo.getRobotModelUUID());
        }
        robotModel.setName(robotInfo.getName());
        BleRobotManager.setIconName(robotModel,robotInfo.getImageResource());
        // Copy needed because robotModel is reassigned above and the anonymous callback can only
        // capture an effectively final variable.
        final RobotModelImpl finalRobotModel = robotModel;
        robotModel.saveRobotModel(new RobotSaveCallback() {
            @Override
            public void done(ParseException e) {
                // The base class logs any save exception before the rest of this callback runs.
                super.done(e);
                RobotModelImpl.saveInCache(finalRobotModel);

                // Must be read before the next line overwrites the object id, or every robot would
                // look already saved and reportNewRobot would never fire.
                final boolean wasNew = AppTextUtils.isEmpty(robot.getRobotObjectId());
                robot.setRobotObjectId(robotInfo.getRobotModelUUID());

                if(isViewAttached()) {
                    getView().hideSaving();
                    if(wasNew) {
                        getView().reportNewRobot(robot.getRobotObjectId());
                    }
                    getView().goBack();
                }
            }
        });
    }

    /**
     * Shared base for save callbacks: it logs a non-null ParseException, and subclasses call
     * super.done(e) before their own handling.
     */
    abstract class RobotSaveCallback implements SaveCallback {
        @Override
        public void done(ParseException e) {
            if(e != null) {
                LoggerProvider.getInstance().logException(TAG,e);
            }
        }
    }
}
