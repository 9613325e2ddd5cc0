/*
 * Runs a RobotProgram as a game on top of DefaultExecutionCoordinator. Construction registers the
 * program's signalers and triggers with the base coordinator and hooks up the program's
 * termination and variable-scope listeners. start hooks the listeners up again, starts the base
 * coordinator and then executes the program, while stop stops the base coordinator and unhooks
 * them. A game-over termination becomes a STOPPED or STOPPED_SUCCESS interface state, and the
 * counter, timer and distance variables are passed to the matching update methods.
 */
package com.sybevan.kamigamiapp.managers.game;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.game.signaler.ButtonSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;
import com.sybevan.kamigamiapp.managers.game.trigger.Trigger;
import com.sybevan.kamigamiapp.managers.programming.RobotProgram;
import com.sybevan.kamigamiapp.managers.programming.RobotProgramException;
import com.sybevan.kamigamiapp.managers.programming.VariableScope;

class RobotProgramExecutionCoordinator extends DefaultExecutionCoordinator {
    private RobotProgram _robotProgram;

    RobotProgramExecutionCoordinator(RobotProgram robotProgram, ActionScheduler scheduler) {
        super(robotProgram.getDescription(), robotProgram.getRobotManager(), scheduler);

        _robotProgram = robotProgram;

        // Listeners are attached here and on every start and removed in stop, so a coordinator
        // stops reacting to the program while stopped.
        _robotProgram.addTerminationListener(_terminationListener);
        _robotProgram.getVariables().addVariableScopeListener(_variableListener);

        // Signalers and triggers are registered only here, not again in start.
        for(Signaler signaler : _robotProgram.getSignalers())
            addSignaler(signaler);

        for(Trigger trigger : _robotProgram.getTriggers())
            addTrigger(trigger);

        // The joystick signaler listens to program variables as well, again on every start and
        // not after stop.
        postInitializeJoystick();
    }

    @Override
    public void start() {
        // Again on every start, since stop takes them off (reconnecting restarts the game here).
        _robotProgram.addTerminationListener(_terminationListener);
        _robotProgram.getVariables().addVariableScopeListener(_variableListener);
        postInitializeJoystick();
        super.start();

        // The program executes only after super.start has returned. A RobotProgramException is
        // printed and swallowed, so start returns normally and the base coordinator stays started.
        try {
            _robotProgram.execute();
        } catch (RobotProgramException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        super.stop();

        _robotProgram.removeTerminationListener(_terminationListener);
        _robotProgram.getVariables().removeVariableScopeListener(_variableListener);
        // The joystick signaler is detached together with the other listeners, undoing
        // postInitializeJoystick.
        _robotProgram.getVariables().removeVariableScopeListener(getJoystickSignaler());
    }

    @Override
    public ButtonSignaler getButtonSignaler() {
        // Returns the first ButtonSignaler among the program's signalers, or null if there is
        // none, rather than anything the base class holds.
        for(Signaler signaler : _robotProgram.getSignalers())
            if(signaler instanceof ButtonSignaler)
                return (ButtonSignaler)signaler;

        return null;
    }

    private void postInitializeJoystick() {
        _robotProgram.getVariables().addVariableScopeListener(getJoystickSignaler());
    }

    /* Termination Listener */
    private RobotProgram.TerminationListener _terminationListener = new RobotProgram.TerminationListener() {
        @Override
        public void onTerminate(RobotProgram program, TerminationState reason) {
            switch (reason) {
                case TerminateGameOverFailure:
                    changeInterfaceState(ExecutorInterfaceState.STOPPED);
                    break;

                case TerminateGameOverSuccess:
                    changeInterfaceState(ExecutorInterfaceState.STOPPED_SUCCESS);
                    break;

                // Any other termination reason leaves the interface state unchanged.
                default:
                    break;
            }
        }
    };

    /* Variable Listener */
    private VariableScope.Listener _variableListener = new VariableScope.Listener() {
        @Override
        public void variableUpdated(VariableScope scope, String name, Object value, Object oldValue) {
            // The new value is forwarded, and only when it is a Number; anything else is ignored.
            if(name.equals(COUNTER_VARIABLE) && value instanceof Number)
                updateCounter(((Number) value).intValue());
            else if(name.equals(TIMER_VARIABLE) && value instanceof  Number)
                updateTimer(((Number) value).intValue());
            else if(name.equals(DISTANCE_VARIABLE) && value instanceof Number)
                updateDistance(((Number) value).floatValue());
        }
    };

}
