/*
 * Stand-in for Minecraft's world render state (class_9922): what a frame gathers for the world
 * render before drawing. Nothing in it is read: the stand-in world render reads the client itself.
 */
package net.minecraft;

public class class_9922 {
}
