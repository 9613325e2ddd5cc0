package com.sybevan.kamigamiapp.managers.game.signaler;

/**
* This is the Kamigami version of a signaler.
*/
public class InterfaceSignaler<T> extends DefaultSignaler<T>
{

}
