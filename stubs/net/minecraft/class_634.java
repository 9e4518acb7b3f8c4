/*
 * Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's end of its connection
 * to the in-process server, made when the client joins and handed to the connection events.
 * Payloads go through rimulib's RimuNetClient, so it holds nothing.
 */
package net.minecraft;

public class class_634 {
}
