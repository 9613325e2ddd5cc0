package com.sybevan.kamigamiapp.managers.programming;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The root of a program file as Jackson reads it. Unknown keys are an error.
 */
public class RobotProgramModel {
    /**
     * Shown as the coordinator's name.
     */
    public String description;

    /**
     * Initial variable values, set in file order each time the program starts.
     */
    public Map<String, Object> variables = new LinkedHashMap<String, Object>();

    /**
     * The top-level object dictionaries (see RobotProgramObjectModel).
     */
    public List<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();

    /**
     * Ids of the actions performed each time the program starts.
     */
    public List<String> start = new ArrayList<String>();
}
