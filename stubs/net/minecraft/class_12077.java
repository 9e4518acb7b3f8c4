/* Stand-in for Minecraft's weather render state (class_12077): what the weather layer draws from; nothing in it is read. */
package net.minecraft;

public class class_12077 {
}
