/*
 * Carries the title of an instruction to highlight; the title is set at construction and only read
 * afterwards.
 */
package com.sybevan.kamigamiapp.events;

public class HighlightInstructionEvent {
    private String instructionTitle;

    public HighlightInstructionEvent(String instructionTitle) {
        this.instructionTitle = instructionTitle;
    }

    public String getInstructionTitle() {
        return instructionTitle;
    }
}
