/*
 * Carries the title of an instruction to unhighlight; the final field fixes it at construction.
 */
package com.sybevan.kamigamiapp.events;

public class UnhighlightInstructionEvent {
    private final String instructionTitle;

    public UnhighlightInstructionEvent(String instructionTitle) {
        this.instructionTitle = instructionTitle;
    }

    public String getInstructionTitle() {
        return instructionTitle;
    }
}
