/*
 * Loads a JSON program into a graph of objects registered by id, then drives it across repeated
 * game starts. init() runs in passes: it builds every model, creates every object, patches the
 * references list, checks the start ids, and finally wires triggers to signalers and to the
 * scheduler. While init() runs, objects can reach this program through getCurrentProgram().
 * execute() may be called many times after a successful init(): each call rebuilds the listener
 * wiring from the saved map, resets the variables and reruns the start actions. The constructor's
 * variable listener turns a terminate write into at most one termination notice per run.
 */
package com.sybevan.kamigamiapp.managers.programming;

import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;
import com.sybevan.kamigamiapp.managers.game.trigger.ActionTrigger;
import com.sybevan.kamigamiapp.managers.game.trigger.Trigger;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game program read from JSON (see RobotProgramModel and RobotProgramObjectModel). Top-level
 * signalers and triggers are handed to the coordinator; a trigger's "signalerClass" names the
 * signaler it listens to (the first declared one of that class, or one shared instance made for
 * it). Setting the variable "_terminate_" to "success" or "failure" ends the game as won or lost.
 */
public class RobotProgram {

    /**
     * Told when a run ends. Because of the terminated flag, each listener gets at most one call
     * per execute().
     */
    public interface TerminationListener {
        enum TerminationState {
            TerminateGameOverSuccess,
            TerminateGameOverFailure
        }

        void onTerminate(RobotProgram program, TerminationState reason);
    }

    /**
     * Compared with equals in the constructor's listener. Values other than the two outcome
     * strings are ignored.
     */
    private static final String TERMINATE_VARIABLE = "_terminate_";

    /**
     * Static, so every program shares it. initializeClassDictionary fills it and addTrigger reads
     * it to turn a signalerClass name into a class. A later entry with the same short name
     * replaces the earlier one.
     */
    private static Map<String, Class> _classDictionary = new HashMap<String, Class>();
    /**
     * Set only while init() runs and restored in its finally block, so a nested init() sees its
     * own program and the outer one is current again once it returns.
     */
    private static RobotProgram _currentProgram;

    private RobotManager robotManager;
    private ActionScheduler actionScheduler;
    private RobotProgramModel programModel;
    /**
     * Set only at the very end of a successful init(). A program whose load threw therefore cannot
     * be executed.
     */
    private boolean initialized;
    /**
     * Cleared by each execute() and set by the first terminate(), so later terminate writes in the
     * same run notify nobody.
     */
    private boolean terminated;

    private VariableScope variables = new VariableScope();
    /**
     * Maps an id to its created object. resolveReferences and the start actions look their targets
     * up here.
     */
    private Map<String, Object> globals = new HashMap<String, Object>();
    /**
     * Patched only after all objects exist, so a reference may name an object declared later in
     * the file.
     */
    private List<RobotProgramReference> references = new ArrayList<RobotProgramReference>();
    /**
     * Holds the top-level signalers in declaration order, followed by any that addTrigger created.
     * execute() clears their listeners and wires them again.
     */
    private List<Signaler> signalers = new ArrayList<Signaler>();
    private List<Trigger> triggers = new ArrayList<Trigger>();
    /**
     * Each trigger and the signaler it listens to; execute() restores these after a stop cleared them.
     */
    private Map<Trigger, Signaler> wiring = new LinkedHashMap<Trigger, Signaler>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while terminate() is iterating.
     */
    private List<TerminationListener> terminationListeners = new CopyOnWriteArrayList<TerminationListener>();

    public RobotProgram() {
        variables.addVariableScopeListener(new VariableScope.Listener() {
            @Override
            public void variableUpdated(VariableScope scope, String key, Object value, Object oldValue) {
                // The constant strings are the receivers of equals, so a null value simply matches
                // neither branch.
                if (key.equals(TERMINATE_VARIABLE) && "success".equals(value)) {
                    terminate(TerminationListener.TerminationState.TerminateGameOverSuccess);
                } else if (key.equals(TERMINATE_VARIABLE) && "failure".equals(value)) {
                    terminate(TerminationListener.TerminationState.TerminateGameOverFailure);
                }
            }
        });
    }

    /**
     * Maps each short class name to the class named by its value relative to packagePrefix.
     */
    public static void initializeClassDictionary(Map dictionary, String packagePrefix) throws ClassNotFoundException {
        // Only String values are used; other values are skipped. Example: prefix "p" with value
        // "a.B" loads class p.a.B. If Class.forName throws for an unknown name, the entries added
        // before it stay in the map.
        for (Object key : dictionary.keySet()) {
            Object value = dictionary.get(key);
            if (value instanceof String) {
                _classDictionary.put((String) key, Class.forName(packagePrefix + "." + value));
            }
        }
    }

    public static Map getClassDictionary() {
        // Returns the static field itself, so changes made through it affect every program.
        return _classDictionary;
    }

    /**
     * The program being parsed by init(), or null.
     */
    public static RobotProgram getCurrentProgram() {
        return _currentProgram;
    }

    public void init(String json, RobotManager robotManager, ActionScheduler scheduler) throws RobotProgramException {
        // Stored first: the coordinator needs them even when the program fails to load.
        this.robotManager = robotManager;
        this.actionScheduler = scheduler;
        // This check comes before _currentProgram changes, so nothing needs restoring when it
        // throws.
        if (json == null) {
            throw new RobotProgramException("no program to load");
        }
        RobotProgram previousProgram = _currentProgram;
        _currentProgram = this;
        try {
            ObjectMapper mapper = new ObjectMapper();
            programModel = mapper.readValue(json, RobotProgramModel.class);
            List<RobotProgramObjectModel> models = new ArrayList<RobotProgramObjectModel>();
            // buildModel turns nested "objects" dictionaries into child models before Jackson
            // converts the rest.
            for (Map<String, Object> dictionary : programModel.objects) {
                models.add(buildModel(mapper, dictionary));
            }
            List<Object> objects = new ArrayList<Object>();
            // models and objects are filled in the same order, so index i in one matches index i
            // in the other. The trigger loop below depends on that.
            for (RobotProgramObjectModel model : models) {
                objects.add(model.createProgramObject(programModel, this));
            }
            // References are resolved before the start ids are checked, because a start id must
            // already map to a created object.
            resolveReferences();
            // execute() casts these ids to Action without checking again, relying on this check.
            for (String id : programModel.start) {
                if (!(getGlobal(id) instanceof Action)) {
                    throw new RobotProgramException(String.format("start '%s' is not an action", id));
                }
            }
            // All signalers are collected before any trigger is wired. This lets addTrigger reuse
            // a declared signaler even when it appears after the trigger in the file.
            for (Object object : objects) {
                if (object instanceof Signaler) {
                    signalers.add((Signaler) object);
                }
            }
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) instanceof Trigger) {
                    // signalerClass is read from the model that created the trigger, not from the
                    // trigger object.
                    addTrigger((Trigger) objects.get(i), (String) models.get(i).get("signalerClass"));
                }
            }
            initialized = true;
        } catch (RobotProgramException e) {
            // Program errors are rethrown unchanged, so their messages are not wrapped in the
            // generic prefix.
            throw e;
        } catch (Exception e) {
            throw new RobotProgramException("error loading program: " + e, e);
        } finally {
            _currentProgram = previousProgram;
        }
    }

    /**
     * Runs on every start of the game: restores the wiring a stop cleared, re-enables the triggers,
     * resets the variables to their initial values and performs the start actions.
     */
    public void execute() throws RobotProgramException {
        if (!initialized) {
            throw new RobotProgramException("program was not loaded");
        }
        terminated = false;
        // Every signaler that is a robot listener is handed to the robot manager on each start.
        for (Signaler signaler : signalers) {
            if (signaler instanceof RobotManagerListeners.RobotListener) {
                robotManager.addRobotListener((RobotManagerListeners.RobotListener) signaler);
            }
            // Listeners are cleared before the saved wiring is added back. After any number of
            // starts, each trigger is therefore added once, to the one signaler recorded for it.
            signaler.clearListeners();
        }
        for (Map.Entry<Trigger, Signaler> entry : wiring.entrySet()) {
            entry.getValue().addListener(entry.getKey());
        }
        for (Trigger trigger : triggers) {
            trigger.setEnabled(true);
        }
        // The reset comes first so values from the previous run do not carry over into the initial
        // values set next.
        variables.reset();
        for (Map.Entry<String, Object> entry : programModel.variables.entrySet()) {
            variables.set(entry.getKey(), entry.getValue());
        }
        for (String id : programModel.start) {
            // The cast relies on the Action check that init() made for each start id.
            actionScheduler.performAction((Action) getGlobal(id), null);
        }
    }

    private void terminate(TerminationListener.TerminationState state) {
        if (terminated) {
            return;
        }
        terminated = true;
        // The motor stop is requested before any listener is notified.
        robotManager.stopDrivingRobotMotors();
        for (TerminationListener listener : terminationListeners) {
            listener.onTerminate(this, state);
        }
    }

    /**
     * Models are built here rather than by Jackson, because "objects" may mix dictionaries (child
     * models) and id strings (references).
     */
    private RobotProgramObjectModel buildModel(ObjectMapper mapper, Map<String, Object> dictionary) {
        // The dictionary is copied, so removing "objects" leaves the parsed program model
        // untouched.
        Map<String, Object> properties = new LinkedHashMap<String, Object>(dictionary);
        List children = (List) properties.remove("objects");
        RobotProgramObjectModel model = mapper.convertValue(properties, RobotProgramObjectModel.class);
        if (children != null) {
            Vector objects = new Vector();
            for (Object child : children) {
                // Nested maps become child models recursively. Anything else, such as an id
                // string, is kept as it is at the same position.
                objects.add(child instanceof Map ? buildModel(mapper, (Map<String, Object>) child) : child);
            }
            model.setObjects(objects);
        }
        return model;
    }

    private void resolveReferences() throws Exception {
        for (RobotProgramReference reference : references) {
            Object target = getGlobal(reference.getReference());
            // A missing id counts as unresolved. So does an id still bound to a model rather than
            // to a created object.
            if (target == null || target instanceof RobotProgramObjectModel) {
                throw new RobotProgramException(String.format("unresolved reference '%s'", reference.getReference()));
            }
            Object object = reference.getReferringObject();
            // An Integer property is an index into a List and is replaced in place. Any other
            // property is a name, set through the introspected setter for the object's class.
            if (reference.getReferringProperty() instanceof Integer) {
                ((List) object).set((Integer) reference.getReferringProperty(), target);
            } else {
                IntrospectionHelper.Setter setter = RobotProgramObjectModel.getClassInfoMap().get(object.getClass()).setter((String) reference.getReferringProperty());
                if (setter == null) {
                    throw new RobotProgramException(String.format("Could not set property '%s' for object of %s", reference.getReferringProperty(), object.getClass()));
                }
                setter.set(object, target);
            }
        }
    }

    /**
     * Wires a trigger as the hand-built games do: the scheduler reports its action's completion to
     * it, and it listens to its signaler.
     */
    private void addTrigger(Trigger trigger, String signalerClass) throws Exception {
        // Every trigger is kept for re-enabling in execute(), even one without a signaler.
        triggers.add(trigger);
        if (trigger instanceof ActionTrigger) {
            ((ActionTrigger) trigger).setActionScheduler(actionScheduler);
            actionScheduler.addListener((ActionTrigger) trigger);
        }
        // A trigger without signalerClass only gets the scheduler wiring above.
        if (signalerClass == null) {
            return;
        }
        Class type = _classDictionary.get(signalerClass);
        if (type == null) {
            throw new RobotProgramException(String.format("unknown signaler class '%s'", signalerClass));
        }
        // The first signaler of exactly that class wins. A subclass does not match, because
        // getClass() is compared by identity.
        for (Signaler signaler : signalers) {
            if (signaler.getClass() == type) {
                wiring.put(trigger, signaler);
                return;
            }
        }
        // When no signaler of the class exists, one is made with its no-arg constructor and
        // appended to signalers. Example: two triggers name class X and none is declared; the
        // first creates an X, and the second finds that X in the loop above and shares it.
        Signaler signaler = (Signaler) type.newInstance();
        // Only signalers created here are given this program's variable scope.
        if (signaler instanceof VariableScope.Updater) {
            ((VariableScope.Updater) signaler).setVariableScope(variables);
        }
        signalers.add(signaler);
        wiring.put(trigger, signaler);
    }

    public void addTerminationListener(TerminationListener listener) {
        // The contains check keeps a listener from being added twice.
        if (!terminationListeners.contains(listener)) {
            terminationListeners.add(listener);
        }
    }

    public void removeTerminationListener(TerminationListener listener) {
        terminationListeners.remove(listener);
    }

    public List<Signaler> getSignalers() {
        return signalers;
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }

    public VariableScope getVariables() {
        return variables;
    }

    public String getDescription() {
        // Null until init() has parsed the model.
        return programModel != null ? programModel.description : null;
    }

    public RobotManager getRobotManager() {
        return robotManager;
    }

    public Object getGlobal(String id) {
        // Returns null for an unknown id.
        return globals.get(id);
    }

    public void setGlobal(String id, Object object) throws RobotProgramException {
        setGlobal(id, object, false);
    }

    /**
     * Without overwrite, a different object already registered under the id is an error.
     */
    public void setGlobal(String id, Object object, boolean overwrite) throws RobotProgramException {
        // For a null id, nothing is registered.
        if (id == null) {
            return;
        }
        // Registering the same object again under its id is allowed. Example: setGlobal("a", x)
        // twice passes, but a later setGlobal("a", y) throws.
        if (!overwrite && globals.get(id) != null && globals.get(id) != object) {
            throw new RobotProgramException(String.format("duplicate id '%s'", id));
        }
        globals.put(id, object);
    }

    /**
     * Exposes the live list inside this package. Entries present when init() calls
     * resolveReferences are the ones that get patched.
     */
    List<RobotProgramReference> getReferences() {
        return references;
    }
}
