/*
 * Keeps a program's named variables in one map and calls every registered listener with the new
 * and old value whenever a variable is set; program objects that implement Updater receive the
 * scope when they are created.
 */
package com.sybevan.kamigamiapp.managers.programming;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class VariableScope {
	
	private Map<String, Object> _variables;
	
	private List<Listener> _listeners;
	
	public VariableScope() {
		_variables = new HashMap<String, Object>();
		_listeners = new Vector<Listener>();
	}

	/**
	 * Program objects implementing this interface are given access to the program's
	 * variable scope when they are created.
	 */
	public interface Updater {
		public void setVariableScope(VariableScope scope);
	}
	
	public interface Listener {
	    public void variableUpdated(VariableScope scope, String key, Object value, Object oldValue);
	}
    
	public void addVariableScopeListener(Listener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public void removeVariableScopeListener(Listener listener) {
		_listeners.remove(listener);
	}
	
	public Object get(String key) {
		return _variables.get(key);
	}
	
	/**
	 * Listeners run in the order they were added and may set the variable themselves; value is
	 * re-read after each call, so the next listener sees the latest value while oldValue stays the
	 * one from before this call.
	 */
	public void set(String key, Object value) {
		Object oldValue = _variables.get(key);
		_variables.put(key, value);
		for (Listener listener : _listeners) {
			listener.variableUpdated(this, key, value, oldValue);
			value = _variables.get(key);
		}
	}
	
	/**
	 * Clears the values but keeps the listeners registered, and notifies none of them.
	 */
	public void reset() {
		_variables.clear();
	}
}
