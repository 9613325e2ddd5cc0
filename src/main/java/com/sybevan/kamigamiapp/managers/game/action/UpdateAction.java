/*
 * Sets one property of an object by reflection when the action is performed. The setter is looked
 * up in the class info registered for the object's runtime class.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.programming.IntrospectionHelper;
import com.sybevan.kamigamiapp.managers.programming.RobotProgramObjectModel;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;

import java.lang.reflect.InvocationTargetException;

public class UpdateAction extends DefaultAction {
    private Object object;
    private Object property;
    private Object value;

    private String TAG = "UpdateAction";

    public UpdateAction() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                // The lookup uses the object's exact runtime class, so that class must be in the
                // class info map, and property must be a String that names a setter.
                IntrospectionHelper info = RobotProgramObjectModel.getClassInfoMap().get(object.getClass());

                try {
                    info.setter((String)property).set(object, value);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Reflection failures are logged and not rethrown, so perform still returns
                    // normally.
                    LoggerProvider.getInstance().logException(TAG, e);
                }
            }
        });
    }
}
