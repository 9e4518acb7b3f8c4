/* Stand-in for Minecraft's prepared terrain sections (class_11532): what class_761.method_72157 returns; nothing in it is read. */
package net.minecraft;

public class class_11532 {
}
