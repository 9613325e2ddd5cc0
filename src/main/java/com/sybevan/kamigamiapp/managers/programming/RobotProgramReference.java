/*
 * Holds one pending reference from a program object to an id written in its model, as queued on
 * the program's reference list by createProgramObject while the referenced objects may not exist
 * yet.
 */
package com.sybevan.kamigamiapp.managers.programming;

class RobotProgramReference {
    private String reference;
    /**
     * The created program object, or the Vector of sub-objects when referringProperty is an index.
     */
    private Object referringObject;
    private RobotProgramObjectModel referringObjectModel;
    /**
     * Either a property name with the "Ref" suffix stripped, such as "target" from "targetRef", or
     * an Integer index of a null slot in the sub-object Vector.
     */
    private Object referringProperty;

    public RobotProgramObjectModel getReferringObjectModel() {
        return referringObjectModel;
    }

    public void setReferringObjectModel(RobotProgramObjectModel referringObjectModel) {
        this.referringObjectModel = referringObjectModel;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public Object getReferringObject() {
        return referringObject;
    }

    public void setReferringObject(Object referringObject) {
        this.referringObject = referringObject;
    }

    public Object getReferringProperty() {
        return referringProperty;
    }

    public void setReferringProperty(Object referringProperty) {
        this.referringProperty = referringProperty;
    }
}
