/*
 * Carries no data; only its type tells subscribers what happened.
 */
package com.sybevan.kamigamiapp.events.bleEnable;

public class BleEnabledEvent {
}
