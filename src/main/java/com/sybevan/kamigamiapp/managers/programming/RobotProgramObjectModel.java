package com.sybevan.kamigamiapp.managers.programming;

import com.sybevan.kamigamiapp.managers.game.action.ActionGroup;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Jackson sees only public getters and setters, never raw fields, so keys without a public setter
 * reach put() through the any-setter.
 */
@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE, getterVisibility=JsonAutoDetect.Visibility.PUBLIC_ONLY, setterVisibility=JsonAutoDetect.Visibility.PUBLIC_ONLY)
public class RobotProgramObjectModel {
	
	/**
	 * The object's id, used for declaring a reference to it if present.
	 */
	private String id;
	
	/**
	 * The id of the program template from which this instance was derived.
	 */
	private String templateId;
	
	/**
	 * A list of program objects or string references to objects that are either children of,
	 * or are somehow associated with this object. The interpretation of this property is
	 * object-specific.
	 */
	private Vector objects;
	
	/**
	 * The name of the object class (e.g. 'ActionGroup', 'TimerSignaler', 'ActionTrigger', etc.)
	 * described by this model.
	 */
	private String _class;

	/**
	 * A map to store all the object's property values.
	 *
	 */
	private Map<String, Object> _propertyMap = new HashMap<String, Object>();
	
	public String getId() {
		return id;
	}

	/**
	 * Setting the id also registers this model as a global of the current program under that id,
	 * so a program must be current while models are deserialized.
	 */
	public void setId(String id) throws RobotProgramException {
		this.id = id;
		RobotProgram.getCurrentProgram().setGlobal(id, this);
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public Vector<RobotProgramObjectModel> getObjects() {
		return objects;
	}

	public void setObjects(Vector<RobotProgramObjectModel> objects) {
		this.objects = objects;
	}
	
	public void set_class(String _class) {
		this._class = _class;
	}
	
	public String get_class() {
		return _class;
	}

	/**
	 * Helper class used to get and set properties on an actual instance of a class described by
	 * this model.
	 */
	private static IntrospectionHelper _classHelper = new IntrospectionHelper(RobotProgramObjectModel.class);

	/**
	 * A dictionary that maps on actual class type to an introspection helper.
	 */
	static private Map<Class, IntrospectionHelper> _classInfo = new HashMap<Class, IntrospectionHelper>();

	public static Map<Class, IntrospectionHelper> getClassInfoMap() {
		return _classInfo;
	}
	
	/**
	 * Returns the Java class type corresponding to the model's class identifier string ({@code _class}).
	 * If no identifier string has been specified, or a corresponding class can't be found in the program's
	 * class dictionary, {@code null} will be returned.
	 * @return A class object for this model's class, or {@code null}.
	 */
	@JsonIgnore
	public Class getClassType() {
		Class classType = null;
		if (_class != null) {
			// Looks the class identifier up in the program's class dictionary; an unknown
			// identifier yields null rather than an error.
			classType = (Class) RobotProgram.getClassDictionary().get(_class);
		}
		return classType;
	}
	
	/**
	 * Given a key, returns the value for a property with that name associated with this model.
	 * If no such property was specified in the model's definition, or a property with the given
	 * name does not exist, returns {@code null}.
	 * @param key A key used to identify a property.
	 * @return The property's value, or {@code null}.
	 */
	public Object get(String key) {
		// If this is a recognized property, use an IntrospectionHelper to get it.
		try {
			// Known properties go through the introspection helper; a getter that throws makes the
			// result null instead of falling back to the map.
			IntrospectionHelper.Getter getter = _classHelper.getter(key);
			if (getter != null) {
				return getter.get(this);
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			return null;
		}
		
		// If we've gotten this far, it's probably an unrecognized property.
		return _propertyMap.get(key);
	}
	
	@JsonAnySetter
	public void put(String key, Object value) throws RobotProgramException {
		
		// Values that are JSON strings often have their values encoded as strings for various
		// reasons; they should be decoded before setting them or the getting them.
		if (value instanceof RobotProgramGenericValue) {
			// Generic values are unwrapped first so both setters and the map store the decoded
			// value.
			value = ((RobotProgramGenericValue)value).getValue();
		}
		
		// If the property is to be the id field, it's an attempt to modify an immutable field.
		if (key.equals("id") || key.equals("_class")) {
			// Both "id" and "_class" are rejected here, so a JSON "id" key must reach setId
			// directly rather than through this any-setter.
			throw new RobotProgramException(String.format("'%s' is immutable for a DRRobotProgramObjectModel instance.", key));
		}
		
		// Reference values as identified by the "Ref" suffix will be handled further downstream.
		if (key.endsWith("Ref")) {
			// TODO: Probably should do something here.
		}
		
		// If this is a property supported by the class type, use an IntrospectionHelper to set it.
		IntrospectionHelper.Setter setter = _classHelper.setter(key);
		// Keys with no setter on this model land in the property map; failures from an existing
		// setter are swallowed, leaving the old value.
		if (setter != null) {
			try {
				setter.set(this, value);
			} catch (IllegalAccessException e) {
				// TODO: Log an error here.
			} catch(InvocationTargetException e) {
				// TODO: Log an error here.
			}
		}
		else {
			// For any sort of generic, unrecognized property, just place it in the map and let
			// the class worry about what can be done with it.
			_propertyMap.put(key, value);
		}
	}
	
	/**
	 * Standard {@code equals} method override for comparing two objects.
	 */
    @Override
    public boolean equals(Object anotherObject) {
    	// Check for inequality of type.
    	if( !(anotherObject instanceof RobotProgramObjectModel)) {
    		return false;
    	}
    	RobotProgramObjectModel objectModel = (RobotProgramObjectModel) anotherObject;

    	// Check for equality of identifiers.
    	if( !((objectModel.id == null && this.id == null) || (objectModel.id != null && objectModel.id.equals(this.id)))) {
    		return false;
    	}
    	
    	// Check for equality of class identifiers.
    	if( !((objectModel._class == null && this._class == null) || (objectModel._class != null && objectModel._class.equals(this._class)))) {
    		return false;
    	}
    	
    	// Check for equality of child objects.
    	if( !((objectModel.objects == null && this.objects == null) || (objectModel.objects != null && objectModel.objects.equals(this.objects)))) {
    		return false;
    	}
    	
    	// Check for equality of generic properties objects.
    	if( !objectModel._propertyMap.equals(this._propertyMap)) {
    		return false;
    	}

    	return true;
    }

	/**
	 * Initializes a model with temporary data for use while parsing.
	 */
	public void init() {
		// Before we initialize, we might need to do some fix-up on child objects.
		RobotProgram program = RobotProgram.getCurrentProgram();

		// Take out of the property map what is kept in class fields.
		_propertyMap.remove("id");
		// These keys are held in fields, so they are dropped from the map to keep them out of
		// toDictionary and equals.
		_propertyMap.remove("_class");
		_propertyMap.remove("templateId");

		// If the objects need to be constructed, do a bit of processing.
		Vector objects2 = (Vector)this._propertyMap.get("objects");
		// The raw list is there only when the "objects" key reached the map rather than
		// setObjects, and the objects field is null when no key was bound.
		this._propertyMap.remove("objects");
		// Only when there is a raw list and the typed list is missing or lost entries during
		// binding is it rebuilt from the raw list; equal sizes keep the bound list.
		if( objects2 != null && (this.objects == null || this.objects.size() != objects2.size())) {
			Vector newObjects = new Vector();
			for( Object o : objects2) {
				if (o instanceof Map) {
					Map d = (Map)o;
					// A child already registered as a global under its id is reused, so a shared
					// child is one instance rather than a copy.
					RobotProgramObjectModel programObjectModel = (RobotProgramObjectModel)program.getGlobal((String) d.get("id"));
					if( programObjectModel == null) {
						programObjectModel = new ObjectMapper().convertValue(d, RobotProgramObjectModel.class);
					}
					newObjects.add(programObjectModel);
				} else if (o instanceof String) {
					// String entries are kept as-is and later resolved as references by
					// createProgramObject.
					newObjects.add(o);
				}
			}
			this.objects = newObjects;
		}
	}

    /**
     * Returns an instance of a Java class that corresponds to this model.
     * @param programModel The program model.
     * @param program The program to which this object model belongs.
     * @return An instance of a Java class that corresponds to this model.
     */
	Object createProgramObject( RobotProgramModel programModel, RobotProgram program) throws RobotProgramException {
		return createProgramObject(programModel, program, null);
	}
	
    /**
     * Returns an instance of a Java class that corresponds to this model.
     * @param programModel The program model.
     * @param program The program to which this object model belongs.
     * @param parent An {@code RobotProgramObjectModel} representing this object's parent.
     * @return An instance of a Java class that corresponds to this model.
     */
	private Object createProgramObject( RobotProgramModel programModel, RobotProgram program, RobotProgramObjectModel parent ) throws RobotProgramException {
		
		// Instantiate an actual instance of the class associated with this model.
		Class classType = getClassType();
		// Introspection helpers are cached per class in a static map shared by all programs.
		IntrospectionHelper helper = _classInfo.get(classType);
		if( helper == null && classType != null) {
			helper = new IntrospectionHelper(classType);
			_classInfo.put(classType, helper);
		}
		Object object = null;
		try {
			// A null class type surfaces here as NullPointerException and is reported as a
			// creation error naming the _class string.
			object = classType.newInstance();
		} catch (IllegalAccessException | InstantiationException | NullPointerException e) {
			throw new RobotProgramException(String.format("error creating class of type '%s': %s", _class, e.toString()));
		}

		// Check if it implements the VariableScope.Updater interface. If it does, give it a reference
		// to the program's VariableScope.
		if( object instanceof VariableScope.Updater) {
			VariableScope.Updater updater = (VariableScope.Updater)object;
			// The scope is handed over before any property is set, so setters may already use
			// variables.
			updater.setVariableScope(program.getVariables());
		}
		
		// Iterate through the object model's properties and set the corresponding properties
		// on our new object. Also search through to make sure that whatever value we assign
		// is of the appropriate type (e.g. String or reference).
		Map<String, Object> dictionary = this.toDictionary();
		for (String key : dictionary.keySet()) {
			Object value = dictionary.get(key);
			
			// Check if this value is a reference and if so replace it with the reference's real value.
			if (value instanceof String) {
				String refString = (String)value;
				// "@parent_x" strings are replaced by the parent model's "x" property; the
				// substring skips the leading '@' plus "parent_". With no parent this throws.
				if (refString.indexOf("@parent_") == 0) {
					value = parent.get(refString.substring("parent_".length() + 1));
				}
			}
			
			// We handle some type-coercion stuff to make objects out of things that
			// are specified as JSON dictionaries.
			if (key.equals("objects") && value != null) {
				Vector subObjects = new Vector();
				int index = 0;
				// Iterates the field rather than the dictionary value, which is the same list put
				// there by toDictionary.
				for (Object subObject : objects) {
					if (subObject instanceof RobotProgramObjectModel) {
						subObjects.add(((RobotProgramObjectModel) subObject).createProgramObject(programModel, program, this));
					} else if (subObject instanceof String) {
						RobotProgramReference reference = new RobotProgramReference();
						reference.setReference((String) subObject);
						reference.setReferringProperty(index);
						reference.setReferringObject(subObjects);
						program.getReferences().add(reference);
						// A null placeholder holds the slot at this index so the reference can
						// later be written into the list position it recorded.
						subObjects.add(null);
					}
					++index;
				}
				value = subObjects;
				if (object instanceof ActionGroup) {
					// Action groups take their children through an "actions" property instead of
					// "objects".
					key = "actions";
				}
			}
			else if (key.equals("color")) {
				value = parseColorValue((String)value);
			}
			else if (key.endsWith("Ref")) {
				// A "fooRef" key records a deferred reference to be assigned to property "foo"
				// later; the value is not set now.
				RobotProgramReference reference = new RobotProgramReference();
				reference.setReference((String) value);
				reference.setReferringProperty(key.substring(0, key.length() - "Ref".length()));
				reference.setReferringObject(object);
				reference.setReferringObjectModel(this);
				program.getReferences().add(reference);
				continue;
			}
			
			try {
				// A key the target class lacks gives a null setter, which is turned into a
				// RobotProgramException.
				IntrospectionHelper.Setter setter = helper.setter(key);
				setter.set(object, value);
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
				throw new RobotProgramException(String.format(
						"Could not set property '%s' for object of %s: %s ", key, object.getClass(), e.toString()));
			}
		}
		
		// Set globals with ids.
		if (this.id != null) {
			// The id is registered only after all properties are set, so the global holds the
			// fully built object.
			program.setGlobal(this.id, object, true);
		}
		
		return object;
	}
	
	private Map<String, Object> toDictionary() {
		// Make a fresh copy of the property map.
		Map<String, Object> map = new HashMap<String, Object>(_propertyMap);
		// "signalerClass" is never applied as a property to the created object.
		map.remove("signalerClass");
		
		// Replace the "objects" property.
		if( objects != null) {
			map.put("objects", objects);
		}
		
		return map;
	}

	/**
	 * Example: "#c5a626" gives r=0xc5, g=0xa6, b=0x26. An empty string throws from charAt before
	 * any check.
	 */
	private BleLEDColor parseColorValue( String colorName) throws RobotProgramException {

		// We're expecting strings like "#c5a626". If it's not in this format, we've got a problem.
		if( colorName.charAt(0) != '#') {
			throw new RobotProgramException(String.format("unrecognized color format '%s'; must begin with '#'", colorName));
		}
		if( colorName.length() != 7) {
			throw new RobotProgramException(String.format("unrecognized color format '%s'", colorName));
		}

		// Parse the color string.
		int rgb = Integer.decode("0x" + colorName.substring(1));
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;

		// Components above 127 become negative bytes; the bit pattern is preserved.
		return new BleLEDColor((byte)r, (byte)g, (byte)b);
	}
}
