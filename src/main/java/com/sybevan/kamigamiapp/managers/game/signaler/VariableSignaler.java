package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.programming.VariableScope;

/**
 * This class is responsible for triggering signals based on when programming values change.
 */
public class VariableSignaler extends DefaultSignaler implements VariableScope.Updater, VariableScope.Listener
{
    private VariableScope _scope;
    private String variable;
    private Boolean usePrevious;

    /**
     * Constructor that creates a new VariableSignaler without a variable to listen to.
     */
    public VariableSignaler()
    {
        super();
    }

    /**
     * Constructor that creates a VariableSignaler with a variable to listen to.
     *
     * @param newVariable The variable to listen to.
     */
    public VariableSignaler(String newVariable)
    {
        super();
        this.variable = newVariable;
    }

    /**
     * Set the variable to listen to.
     *
     * @param newVariable The variable to listen to.
     */
    public void setVariable(String newVariable)
    {
        this.variable = newVariable;
    }

    /**
     * Get the variable that this listener is listening to.
     *
     * @return The variable that this signaler is listening to.
     */
    public String getVariable()
    {
        return this.variable;
    }

    /**
     * Get the value of the variable we are listening to.
     *
     * @return The value of the variable we are listening to.
     */
    Object getVariableValue()
    {
        // Requires setVariableScope to have been called first. Otherwise _scope is null and this
        // throws.
        return _scope.get(this.variable);
    }

    /**
     * Set the value of the variable.
     *
     * @param value the value to set the variable to.
     */
    void setVariableValue(Object value)
    {
        _scope.set(this.variable, value);
    }

    /**
     * Set the Variable's scope, so we can start listening to its variables.
     *
     * @param scope The scope to set.
     */
    @Override
    public void setVariableScope(VariableScope scope)
    {
        _scope = scope;
        // Registers itself on every call; the scope adds a listener only once, so setting the
        // same scope twice does not duplicate notifications.
        scope.addVariableScopeListener(this);
    }

    /**
     * A variable was updated.
     *
     * @param scope The VariableScope of the updated variable.
     * @param key The name of the updated variable.
     * @param newValue The new value of the variable.
     * @param oldValue The old value of the variable.
     */
    @Override
    public void variableUpdated(VariableScope scope, String key, Object newValue, Object oldValue)
    {
        if (key.equals(variable)) {
            // Triggers when either value is null or the two values differ. This means setting null
            // over null still triggers.
            if ((newValue == null) || (oldValue == null) || (!newValue.equals(oldValue))) {
                // usePrevious is never assigned here, so it stays null and only the new value is
                // sent.
                if(usePrevious == null || !usePrevious)
                    triggerValue(newValue);
                else
                    triggerValue(new Object[] {newValue, oldValue});
            }
        }
    }
}
